package app.note;

/**
 * A note type as listed in the combo boxes: its code and its name.
 */
public class CodeLabel {
    public final int code;
    private final String label;

    /**
     * A label for the given code
     */
    public CodeLabel(int code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
