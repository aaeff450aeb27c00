package com.brileTra.together.bean;

import java.io.Serializable;

/**
 * Stateless Serializable marker whose fixed serialVersionUID keeps serialized instances compatible
 * across builds.
 */
public class AgainLoginBean implements Serializable{
    private static final long serialVersionUID = 8117030049429466984L;

}
