/*
 * Empty serializable base type for model classes; it carries no state.
 */
package edu.lanmerex.uniteapp.model;

import java.io.Serializable;

public class LgBaseModel implements Serializable{
    public LgBaseModel() {
    }

}
