/*
 * Holds one public name, with a getter and no setter.
 */
package app.ringtone;

public class NameHolder {

    public String name;

    public String getName() {
        return name;
    }

}
