/*
 * Lays out one row of four labels that a tree cell renderer fills through the setters: a bold
 * label, a left-aligned label, a right-aligned label that takes the spare width, and a
 * right-aligned label of fixed width. Only the third label can show a background colour, through
 * setCenterColor.
 */
package renderer.tree;

import java.awt.Color;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.layout.component.SLabel;

public class Tree_Content extends JPanel {
    private static final long	serialVersionUID	= 8195677778091851105L;

    private SLabel				jl_left;
    private SLabel				jl_center_left;
    private SLabel				jl_center_right;
    private SLabel				jl_right;

    public Tree_Content() {
        // The first two columns size to their content, the third grows into the leftover width,
        // and the fourth is fixed at 350 pixels. There are no insets or gaps, so the labels sit
        // edge to edge.
        this.setLayout(new MigLayout("insets 0px 0px, gap 0px 0px", "[][][grow][350px]", "[grow]"));

        this.jl_left = new SLabel("", SLabel.TYPE_COMMUN_BOLD);
        this.add(this.jl_left, "cell 0 0,alignx left");

        this.jl_center_left = new SLabel("", SLabel.TYPE_COMMUN);
        this.add(this.jl_center_left, "cell 1 0,alignx left");

        this.jl_center_right = new SLabel("", SLabel.TYPE_COMMUN);
        // The label must be opaque, or the background given to setCenterColor would never be
        // painted.
        this.jl_center_right.setOpaque(true);
        this.add(this.jl_center_right, "cell 2 0,alignx right");

        this.jl_right = new SLabel("", SLabel.TYPE_COMMUN);
        this.add(this.jl_right, "cell 3 0,alignx right");
    }

    /**
     * Sets all four labels at once. An empty string blanks a label, which is how string nodes in
     * the tree renderer clear the other three.
     */
    public void setValue(String left, String center_left, String center_right, String right) {
        this.setLeftValue(left);

        this.setCenterLeftValue(center_left);
        this.setCenterRightValue(center_right);

        this.setRightValue(right);
    }

    public void setLeftValue(String left) {
        this.jl_left.setText(left);
    }

    /**
     * Only the centre-right label is coloured. The other three keep the label defaults.
     */
    public void setCenterColor(Color foregound, Color background) {
        this.jl_center_right.setForeground(foregound);
        this.jl_center_right.setBackground(background);
    }

    public void setCenterLeftValue(String center) {
        this.jl_center_left.setText(center);
    }

    public void setCenterRightValue(String center) {
        this.jl_center_right.setText(center);
    }

    public void setRightValue(String right) {
        this.jl_right.setText(right);
    }
}
