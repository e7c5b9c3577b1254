// Stand-in for the host's CustomFieldsManager: a "Custom Fields" tab with a text field per field.
// Template: the field labels separated by commas, e.g. "Project, Budget, Due".
// Values: XML, <CustomFields><Field name="Project">Apollo</Field>...</CustomFields>.
package customfields;

import com.uvc.utils.LocaleUtils;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CustomFieldsManager {

    private final JTabbedPane tabs;
    private List<CustomField> fields;
    private final List<JTextField> textFields = new ArrayList<>();

    public CustomFieldsManager(JTabbedPane tabs) {
        this.tabs = tabs;
    }

    /** Adds the tab with the template's fields, filled with the values. */
    public void load(String template, String values) {
        fields = parseTemplate(template);
        Document doc = parseValues(values);
        if (doc != null) {
            applyValues(fields, doc);
        }
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5, 10, 5, 10);
        c.anchor = GridBagConstraints.NORTHWEST;
        for (CustomField f : fields) {
            JTextField text = new JTextField(f.getValue() == null ? "" : f.getValue(), 30);
            textFields.add(text);
            c.gridx = 0;
            c.weightx = 0;
            panel.add(new JLabel(f.label), c);
            c.gridx = 1;
            c.weightx = 1;
            panel.add(text, c);
        }
        JPanel page = new JPanel(new BorderLayout());
        page.add(panel, BorderLayout.NORTH);
        tabs.addTab(LocaleUtils.getString("Resources/LocaleInfo", "Custom_Fields"), page);
    }

    /** True when a field's text differs from its loaded value. */
    public boolean isModified() {
        for (int i = 0; i < fields.size(); i++) {
            String loaded = fields.get(i).getValue() == null ? "" : fields.get(i).getValue();
            if (!loaded.equals(textFields.get(i).getText())) {
                return true;
            }
        }
        return false;
    }

    /** The values XML of the fields' current texts. */
    public String getValues() {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("CustomFields");
            doc.appendChild(root);
            for (int i = 0; i < fields.size(); i++) {
                Element e = doc.createElement("Field");
                e.setAttribute("name", fields.get(i).label);
                e.setTextContent(textFields.get(i).getText());
                root.appendChild(e);
            }
            StringWriter out = new StringWriter();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The fields of a template (labels separated by commas); none for a null template. */
    public static List<CustomField> parseTemplate(String template) {
        List<CustomField> list = new ArrayList<>();
        for (String label : template == null ? new String[0] : template.split(",")) {
            if (!label.trim().isEmpty()) {
                list.add(new CustomField(label.trim()));
            }
        }
        return list;
    }

    /** The values XML as a document, or null when there are no values or they can't be read. */
    public static Document parseValues(String values) {
        if (values == null || values.isEmpty()) {
            return null;
        }
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(values.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    /** Sets each field to its value in the document. */
    public static void applyValues(List fields, Document values) {
        NodeList nodes = values.getElementsByTagName("Field");
        for (Object o : fields) {
            CustomField f = (CustomField) o;
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                if (f.label.equals(e.getAttribute("name"))) {
                    f.setValue(e.getTextContent());
                }
            }
        }
    }
}
