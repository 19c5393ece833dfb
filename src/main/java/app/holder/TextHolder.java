/*
 * Mutable wrapper around a single string, set at construction and changeable afterwards.
 */
package app.holder;

public class TextHolder {

    public String text;
    public TextHolder(String text){
        this.text = text;
    }
}
