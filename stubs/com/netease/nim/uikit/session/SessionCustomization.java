// Stand-in for the NetEase chat UI kit's core (com.netease.nim.uikit), outside code not served here.
package com.netease.nim.uikit.session;

import java.io.Serializable;

/**
 * Per-session options handed to a chat screen in its intent; the app adds none of its own here.
 */
public class SessionCustomization implements Serializable {
}
