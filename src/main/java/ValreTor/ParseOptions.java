/*
 * Mutable public settings with defaults of an empty names array and both flags false.
 */
package ValreTor;

public class ParseOptions {

    public String[] names;

    public boolean skipBlank;

    public boolean trimValues;

    public ParseOptions() {
        super();
        names = new String[0];
        skipBlank = false;
        trimValues = false;
    }

}
