/*
 * A client search window: a fixed-width left panel of filters (company, postal code, city and
 * three choice boxes) and a result table on the right. Each key release in a text field and each
 * item event from a choice box calls the inherited refine(). getForm turns the filters that are
 * set into a map keyed by Client_DBAO search constants. setResult installs a new table model and
 * recomputes the column widths. Double-clicking a Client row asks the application controller to
 * open that client's view. The result table, count label, buttons, components list and controller
 * are inherited from View_Search_Frame.
 */
package view.client;

import controller.client.Search_Client_Controller;
import controller.history.Application_Controller;

import java.awt.Color;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultRowSorter;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.border.MatteBorder;

import net.miginfocom.swing.MigLayout;

import org.daltedor.fw.db.corrida.dao.Client_DBAO;
import org.daltedor.fw.db.corrida.model.Client;
import org.daltedor.fw.layout.component.SComboBox;
import org.daltedor.fw.layout.component.SLabel;
import org.daltedor.fw.layout.component.STable;
import org.daltedor.fw.layout.component.STextField;
import org.daltedor.fw.layout.pane.SPanel;
import org.daltedor.fw.layout.pane.SScrollPane;

import renderer.table.Search_Renderer;

import table.search.Search_Client_Table;

import view.View_Search_Frame;

/**
 * Builds its widgets in the constructor and fills the choice boxes through resetData, which must
 * run before getForm reads them.
 */
public class Search_Client_View extends View_Search_Frame {

    private static final long serialVersionUID = 6992416449799706310L;

    private STextField jtf_company;
    private STextField jtf_zipcode;
    private STextField jtf_city;
    private SComboBox jcb_is_public;
    private SComboBox jcb_is_sfac;
    private SComboBox jcb_is_factor;

    private SScrollPane jsp_result;

    /**
     * Create the frame.
     */
    public Search_Client_View(Search_Client_Controller ctrl_search_client) {
        super("Rechercher un Client", ctrl_search_client);
        // Position 100,100 with a size of 1000 by 600 pixels.
        setBounds(100, 100, 1000, 600);

        // Two columns: 250 px for the filters and a growing one for results, in one growing row,
        // with no gaps so the panels touch.
        jp_main_content.setLayout(new MigLayout("insets -1px -1px, gap 0px 0px", "[250px][grow]", "[grow]"));

        {
            SPanel panel = new SPanel();
            // A 1 px black line on the right edge only separates the filters from the results.
            panel.setBorder(new MatteBorder(0, 0, 0, 1, new Color(0, 0, 0)));
            jp_main_content.add(panel, "cell 0 0,grow");
            // Rows 0 to 5 hold the filters. Row 6 grows to push the result count and the buttons
            // (row 7) to the bottom.
            panel.setLayout(new MigLayout("", "[][grow]", "[][][][][][][grow][]"));
            {
                // The text given to the constructor is replaced by the next setText, so only that
                // text shows.
                SLabel lblNewLabel = new SLabel("N° Dossier", SLabel.TYPE_COMMUN);
                lblNewLabel.setText("Entreprise");
                panel.add(lblNewLabel, "cell 0 0,alignx left");
            }
            {
                jtf_company = new STextField("");
                // keyReleased is used because by then the typed character is already in the
                // field's text when refine runs.
                jtf_company.addKeyListener(new KeyAdapter() {
                    @Override
                    public void keyReleased(KeyEvent e) {
                        refine();
                    }
                });
                panel.add(jtf_company, "cell 1 0,growx");
            }
            {
                SLabel lblCodePostal = new SLabel("N° Dossier", SLabel.TYPE_COMMUN);
                lblCodePostal.setText("Code Postal");
                panel.add(lblCodePostal, "cell 0 1,alignx left");
            }
            {
                jtf_zipcode = new STextField("");
                jtf_zipcode.addKeyListener(new KeyAdapter() {
                    @Override
                    public void keyReleased(KeyEvent e) {
                        refine();
                    }
                });
                panel.add(jtf_zipcode, "cell 1 1,growx");
            }
            {
                SLabel lblVille = new SLabel("N° Dossier", SLabel.TYPE_COMMUN);
                lblVille.setText("Ville");
                panel.add(lblVille, "cell 0 2,alignx left");
            }
            {
                jtf_city = new STextField("");
                jtf_city.addKeyListener(new KeyAdapter() {
                    @Override
                    public void keyReleased(KeyEvent e) {
                        refine();
                    }
                });
                panel.add(jtf_city, "cell 1 2,growx");
            }
            {
                SLabel lblPrivePublic = new SLabel("N° Dossier", SLabel.TYPE_COMMUN);
                lblPrivePublic.setText("Privée / Public");
                panel.add(lblPrivePublic, "cell 0 3,alignx trailing");
            }
            {
                jcb_is_public = new SComboBox();
                jcb_is_public.addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        refine();
                    }
                });
                panel.add(jcb_is_public, "cell 1 3,growx");
            }
            {
                SLabel lblSfac = new SLabel("N° Dossier", SLabel.TYPE_COMMUN);
                lblSfac.setText("SFAC ?");
                panel.add(lblSfac, "cell 0 4,alignx left");
            }
            {
                jcb_is_sfac = new SComboBox();
                jcb_is_sfac.addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        refine();
                    }
                });
                panel.add(jcb_is_sfac, "cell 1 4,growx");
            }
            {
                SLabel lblFactor = new SLabel("N° Dossier", SLabel.TYPE_COMMUN);
                lblFactor.setText("Factor ?");
                panel.add(lblFactor, "cell 0 5,alignx left");
            }
            {
                jcb_is_factor = new SComboBox();
                jcb_is_factor.addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        refine();
                    }
                });
                panel.add(jcb_is_factor, "cell 1 5,growx");
            }
            // The count label spans both columns of row 6.
            panel.add(jl_number_of_result, "cell 0 6 2 1,alignx center,aligny bottom");
            panel.add(jb_search, "cell 0 7,aligny bottom");
            panel.add(jb_erase, "cell 1 7,alignx center,aligny bottom");
        }

        {
            SPanel panel = new SPanel();
            jp_main_content.add(panel, "cell 1 0,grow");
            panel.setLayout(new MigLayout("insets 0px 0px, gap 0px 0px", "[grow]", "[grow]"));
            {
                jsp_result = new SScrollPane();
                panel.add(jsp_result, "cell 0 0,grow");

                // Only the double left click acts; right clicks and single left clicks are empty
                // hooks.
                jt_result = new STable() {
                    private static final long serialVersionUID = 1414715376139315991L;

                    @Override
                    public void rightClick(Object object, MouseEvent e) {
                    }

                    @Override
                    public void doubleLeftClick(Object object) {
                        // Clicks that yield no object, or any object other than a Client, are
                        // ignored.
                        if (object == null)
                            return;
                        if (object instanceof Client) {
                            ctrl_search.getApplicationController().openView(Application_Controller.CLIENT, ((Client) object), null);
                        }
                    }

                    @Override
                    public void simpleLeftClick(Object object) {
                    }
                };
                // Automatic resizing is off so the widths set in configureColumn stay as given,
                // and the scroll pane scrolls horizontally instead.
                jt_result.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                jt_result.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                jt_result.setFillsViewportHeight(true);
                jt_result.setRowHeight(25);
                // With this flag, each setModel call gives the table a new sorter for that model.
                jt_result.setAutoCreateRowSorter(true);

                // An empty model is installed first so that getRowSorter below returns a sorter to
                // configure.
                setResult(new ArrayList<Client>());

                // The auto-created sorter is a TableRowSorter, which extends DefaultRowSorter, so
                // this cast holds.
                @SuppressWarnings("rawtypes")
                DefaultRowSorter sorter = ((DefaultRowSorter) jt_result.getRowSorter());
                ArrayList<RowSorter.SortKey> list = new ArrayList<>();
                // Rows are sorted by column 1 in descending order. configureColumn gives that
                // column zero width, so rows are ordered by a column that is not shown.
                list.add(new RowSorter.SortKey(1, SortOrder.DESCENDING));
                sorter.setSortKeys(list);
                sorter.sort();
                jsp_result.setViewportView(jt_result);
                // Clears the fields and puts the choice items into the boxes, which are empty
                // until now.
                resetData();

                // Widths depend on the scroll pane's width, so they are recomputed each time it is
                // resized.
                jsp_result.addComponentListener(new ComponentAdapter() {
                    @Override
                    public void componentResized(ComponentEvent e) {
                        configureColumn();
                    }
                });
            }
        }

        // Registers the filters and both buttons in the inherited components list.
        components.add(jtf_company);
        components.add(jtf_zipcode);
        components.add(jtf_city);
        components.add(jcb_is_factor);
        components.add(jcb_is_public);
        components.add(jcb_is_sfac);
        components.add(jb_search);
        components.add(jb_erase);
    }

    /**
     * Shows the row count first: three clients give "3 résultat(s)". It then swaps in a new model,
     * resizes the columns and sets the String renderer on the table. Last it calls refine so the
     * current filters act on the new rows.
     */
    public void setResult(List<Client> result) {
        onSearch(true);
        jl_number_of_result.setText(new StringBuilder().append(result.size()).append(" résultat(s)").toString());
        jt_result.setModel(new Search_Client_Table(result));
        configureColumn();
        jt_result.setDefaultRenderer(String.class, new Search_Renderer());
        refine();
    }

    @Override
    public HashMap<Integer, Object> getForm() {
        // Only filters that are set go into the map, so an empty form returns an empty map. Text
        // values are passed as typed. The choice boxes become booleans.
        HashMap<Integer, Object> datas = new HashMap<>();

        if (!jtf_company.getText().isEmpty())
            datas.put(Client_DBAO.SEARCH_COMPANY, jtf_company.getText());
        if (!jtf_zipcode.getText().isEmpty())
            datas.put(Client_DBAO.SEARCH_ZIPCODE, jtf_zipcode.getText());
        if (!jtf_city.getText().isEmpty())
            datas.put(Client_DBAO.SEARCH_CITY, jtf_city.getText());
        // A null or empty selection counts as no filter. "Public" maps to true and "Privée" to
        // false. The String cast relies on resetData having added only Strings or null.
        if (jcb_is_public.getSelectedItem() != null && !((String) jcb_is_public.getSelectedItem()).isEmpty())
            datas.put(Client_DBAO.SEARCH_IS_PUBLIC, ((String) jcb_is_public.getSelectedItem()).equals("Public"));
        // For SFAC, "Oui" gives true and "Non" gives false.
        if (jcb_is_sfac.getSelectedItem() != null && !((String) jcb_is_sfac.getSelectedItem()).isEmpty())
            datas.put(Client_DBAO.SEARCH_IS_SFAC, ((String) jcb_is_sfac.getSelectedItem()).equals("Oui"));
        // For factor, "Oui" gives true and "Non" gives false.
        if (jcb_is_factor.getSelectedItem() != null && !((String) jcb_is_factor.getSelectedItem()).isEmpty())
            datas.put(Client_DBAO.SEARCH_IS_FACTOR, ((String) jcb_is_factor.getSelectedItem()).equals("Oui"));

        return datas;
    }

    @Override
    public void resetData() {
        // Clears each text filter. Each choice box is then emptied and refilled, so calling this
        // again does not repeat items.
        jtf_company.setText("");
        jtf_zipcode.setText("");
        jtf_city.setText("");
        // factor
        jcb_is_factor.removeAllItems();
        // The leading null item is the blank "no filter" choice. getForm treats both null and ""
        // as unset, so either selection leaves this filter out.
        jcb_is_factor.addItem(null);
        jcb_is_factor.addItem("Oui");
        jcb_is_factor.addItem("Non");
        jcb_is_factor.setSelectedItem("");
        // sfac
        jcb_is_sfac.removeAllItems();
        jcb_is_sfac.addItem(null);
        jcb_is_sfac.addItem("Oui");
        jcb_is_sfac.addItem("Non");
        jcb_is_sfac.setSelectedItem("");
        // public
        jcb_is_public.removeAllItems();
        jcb_is_public.addItem(null);
        jcb_is_public.addItem("Public");
        jcb_is_public.addItem("Privée");
        jcb_is_public.setSelectedItem("");
    }

    @Override
    public void configureColumn() {
        // The usable width is the scroll pane width minus 6 px, and minus 16 px more when the
        // vertical scroll bar shows. A width of 800 with no scroll bar gives 794.
        int sizeMax = jsp_result.getWidth() - 6 - (jsp_result.getVerticalScrollBar().isVisible() ? 16 : 0);
        // Columns 0 and 1 get zero for all three values, which keeps them out of view.
        jt_result.configureColumn(0, 0, 0, 0);
        jt_result.configureColumn(1, 0, 0, 0);
        // Columns 2 and 4 share what remains after the 500 px fixed for columns 3, 5, 6 and 7.
        // With sizeMax 794, each gets (794 - 500) / 2 = 147, with bounds of 100 and 800.
        jt_result.configureColumn(2, 100, (sizeMax - 100 - 100 - 150 - 150) / 2, 800);
        // Columns 3 and 5 are fixed at 100 px, and columns 6 and 7 at 150 px.
        jt_result.configureColumn(3, 100, 100, 100);
        jt_result.configureColumn(4, 100, (sizeMax - 100 - 100 - 150 - 150) / 2, 800);
        jt_result.configureColumn(5, 100, 100, 100);
        jt_result.configureColumn(6, 150, 150, 150);
        jt_result.configureColumn(7, 150, 150, 150);
    }
}
