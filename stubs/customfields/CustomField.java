// Stand-in for the host's CustomField: one labelled field of a module's custom-fields template.
package customfields;

public class CustomField {

    /** The field's label, also its name in the values XML. */
    public String label;
    private String value;

    public CustomField(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
