/*
 * A mutable box for one string, text, which starts as null.
 */
package app.ui;

public class TextHolder
{
    public String text;
}
