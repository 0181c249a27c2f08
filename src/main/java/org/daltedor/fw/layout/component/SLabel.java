/*
 * Label whose font size, weight and color are chosen by a type code, always using the shared
 * fonts. An optional size replaces only the point size afterwards.
 */
package org.daltedor.fw.layout.component;

import java.awt.Color;

import javax.swing.JLabel;

import org.daltedor.fw.font.common.SFont;
import org.daltedor.fw.layout.common.LayoutConfig;

public class SLabel extends JLabel {
	private static final long serialVersionUID = -5785300969391430882L;

	public static int TYPE_COMMUN = 0;
    public static int TYPE_TITLE_BOLD = 1;
    public static int TYPE_LITTLE_SEARCH = 2;
    public static int TYPE_LITTLE_ERROR = 3;
    public static int TYPE_COMMUN_BOLD = 4;
    public static int TYPE_LITTLE = 5;
    public static int TYPE_ERROR = 6;
    
    public SLabel(String text) {
        this.init(text,SLabel.TYPE_COMMUN);
    }
    
    public SLabel(String text,int type) {
        this.init(text,type);
    }
    
    /**
     * The type picks the weight and color, then setFontSize replaces only the size. For example,
     * new SLabel("x", TYPE_TITLE_BOLD, 12) yields a bold 12-point label.
     */
    public SLabel(String text,int type,int font_size) {
        this.init(text,type);
        this.setFontSize(font_size);
    }
    
    private void init(String text,int type) {
        // Dark-mode white is applied first so the two error types can override it with red.
        if(LayoutConfig.dark_mode) {
			this.setForeground(Color.WHITE);
		}
        // An unmatched type code keeps the look-and-feel default font; type 7 sets only the text
        // and, in dark mode, the color.
        if(type==TYPE_COMMUN) {
            this.setFont(SFont.getNormalFont(15));
        } else if(type==TYPE_COMMUN_BOLD) {
            this.setFont(SFont.getBoldFont(15));
        } else if(type==TYPE_TITLE_BOLD) {
            this.setFont(SFont.getBoldFont(18));
        } else if(type==TYPE_LITTLE_SEARCH) {
            this.setFont(SFont.getNormalFont(13));
        } else if(type==TYPE_LITTLE_ERROR) {
            this.setFont(SFont.getNormalFont(13));
            this.setForeground(Color.RED);
        } else if(type==TYPE_ERROR) {
            this.setFont(SFont.getBoldFont(18));
            this.setForeground(Color.RED);
        } else if(type==TYPE_LITTLE) {
            this.setFont(SFont.getNormalFont(14));
        }
        this.setText(text);
    }

    /**
     * Taking a float matters: deriveFont(int) would change the style instead of the size, so the
     * int from the constructor is widened here.
     */
    private void setFontSize(float font_size) {
        this.setFont(this.getFont().deriveFont(font_size));
    }
}
