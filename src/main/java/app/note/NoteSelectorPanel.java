package app.note;

/** skeleton */
public class NoteSelectorPanel extends javax.swing.JPanel implements java.awt.event.ComponentListener {
}
