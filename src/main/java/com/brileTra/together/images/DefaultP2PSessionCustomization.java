package com.brileTra.together.images;

import com.netease.nim.uikit.session.SessionCustomization;

/**
 * Options of a one-to-one chat handed to BlackHouseActivity.starts; the black-house chat adds none
 * to the kit's defaults.
 */
public class DefaultP2PSessionCustomization extends SessionCustomization {
}
