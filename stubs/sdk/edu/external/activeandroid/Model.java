// Stand-in for ActiveAndroid's com.activeandroid.Model (renamed copy edu.external.activeandroid,
// not served by any registry): the Java models only extend it; nothing is stored.
package edu.external.activeandroid;

public abstract class Model {
    public Model() {
    }
}
