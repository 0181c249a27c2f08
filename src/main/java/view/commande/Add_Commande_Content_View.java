/*
 * Displays one order line as a hand-placed row of seven text fields and keeps it in step with the
 * model held by the controller. When an editable field loses focus, its value goes into the model
 * and the order is marked unsaved if the value changed. Quantity and unit price edits recompute
 * the amount, and the three numeric fields ask the controller to refresh totals. Reference
 * lookups, by Enter or by the keypad plus chooser, end in designType, which queries the database
 * to style the row as a group or an article. Right-clicking a field opens a menu that moves,
 * inserts or deletes lines through the controller.
 */
package view.commande;

import controller.commande.Add_Commande_Content_Controller;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.daltedor.fw.db.corrida.dao.Commande_Reference_DBAO;
import org.daltedor.fw.db.corrida.model.Commande_Reference;
import org.daltedor.fw.layout.component.STextField;
import org.daltedor.fw.layout.menu.SMenuItem;
import org.daltedor.fw.layout.pane.SOptionPane;
import org.daltedor.fw.layout.pane.SPanel;
import org.daltedor.fw.utility.number.NumberTools;

/**
 * 
 * Commande Gestion : Vue de une ligne de commande
 * Gere l'affichage des données et les interractions avec celles ci
 *
 */
public class Add_Commande_Content_View extends SPanel 
{
	private static final long serialVersionUID = -5060610488242682467L;
	
	/**
	 * Propriété des composant de la vue
	 */
	public static int REF_WIDTH = 90;
	/**
	 * Column widths in pixels, shared by every row because they are static; computeSize gives the
	 * designation column whatever width is left after these six.
	 */
	public static int UNITE_WIDTH = 50;
	public static int QTE_WIDTH = 100;
	public static int UNIT_PRICE_WIDTH = 120;
	public static int AMOUNT_WIDTH = 120;
	public static int TVA_WIDTH = 50;
	
	/**
	 * Controller associé à la vue
	 */
	private Add_Commande_Content_Controller ctrl_commande_content;
	
	/**
	 * Composant de la vue
	 */
	private STextField jtf_ref;
	private STextField jtf_designation;
	private STextField jtf_unite;
	private STextField jtf_quantity;
	private STextField jtf_unit_price;
	/**
	 * Shows quantity × unit price; set non-editable below, so its text comes only from calcAmount,
	 * setAmountHt or the constructor.
	 */
	private STextField jtf_amount;
	private STextField jtf_tva;
	
	/**
	 * Constructeur
	 * @param ctrl_commande_content Controller.
	 */
	public Add_Commande_Content_View(Add_Commande_Content_Controller ctrl_commande_content)
	{
		// With the null layout below, no layout manager repositions the children, so each resize
		// must recompute their bounds.
		addComponentListener(new ComponentAdapter() 
		{  
			public void componentResized(ComponentEvent e) 
			{
				computeSize();
	        }
	    });
		this.ctrl_commande_content = ctrl_commande_content;
		
		setLayout(null);
		
		jtf_ref = new STextField("");
		jtf_ref.addKeyListener(new KeyAdapter() 
		{
			@Override
			public void keyReleased(KeyEvent e)
			{
				// On key release the typed '+' is already in the field, so it is stripped before
				// the chooser opens; if the chooser returns null, only that removal happens.
				if(e.getKeyCode() == KeyEvent.VK_ADD)
				{
					jtf_ref.setText(jtf_ref.getText().replaceAll("\\+", ""));
					Commande_Reference cr = ctrl_commande_content.openCommandeReferenceView();
					if(cr != null)
					{
						// Stores the chosen reference in the model, copies its texts into the
						// fields and moves focus to the designation. The focusLost that then fires
						// on this field finds the text equal to the model, so it does nothing
						// more.
						ctrl_commande_content.getModel().setReference(cr);
						
						jtf_ref.setText(cr.getShortText());
						jtf_designation.setText(cr.getLongText());
						jtf_unite.setText(cr.getUnite());
						
						ctrl_commande_content.setIsSave(false);
						
						jtf_designation.requestFocus();
						
						designType();
					}
				}
			}
			
			@Override
			public void keyPressed(KeyEvent e)
			{
				// Looks up the short text exactly as typed; upper-casing happens only when focus
				// is lost.
				if(e.getKeyCode() == KeyEvent.VK_ENTER && 
						!jtf_ref.getText().isEmpty())
				{
					Commande_Reference cr = 
							new Commande_Reference_DBAO("cr").
								getWithShortText(jtf_ref.getText());
					if(cr != null)
					{
						ctrl_commande_content.getModel().setReference(cr);
						
						jtf_ref.setText(cr.getShortText());
						jtf_designation.setText(cr.getLongText());
						jtf_unite.setText(cr.getUnite());
						
						ctrl_commande_content.setIsSave(false);
						
						jtf_designation.requestFocus();
						
						designType();
					}
					else
					{
						// With no match, the model and the other fields stay unchanged.
						SOptionPane.showInformationMessage("Commande - Référence", 
								"Aucune donnée correspondante dans la base !");
					}
				}
			}
		});
		jtf_ref.addFocusListener(new FocusAdapter() 
		{
			@Override
			public void focusLost(FocusEvent e) 
			{
				// Upper-cases the text, then acts only on a real change: the order becomes
				// unsaved, the model's short text is replaced and designType re-evaluates the row
				// type from the new text.
				jtf_ref.setText(jtf_ref.getText().toUpperCase());
				if(!ctrl_commande_content.getModel().getReference().getShortText().equals(jtf_ref.getText()))
				{
					ctrl_commande_content.setIsSave(false);
					
					ctrl_commande_content.getModel().getReference().setShortText(jtf_ref.getText());
					
					designType();
				}
			}
		});
		jtf_ref.addMouseListener(new MouseAdapter() 
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				onClick(jtf_ref, e);
			}
		});
		jtf_ref.setHorizontalAlignment(SwingConstants.CENTER);
		add(jtf_ref);
		
		jtf_designation = new STextField("");
		jtf_designation.addFocusListener(new FocusAdapter() 
		{
			@Override
			public void focusLost(FocusEvent e) 
			{
				// The order is marked unsaved only on a difference, but the field text is always
				// written back to the model.
				if(!ctrl_commande_content.getModel().getReference().getLongText().equals(jtf_designation.getText()))
				{
					ctrl_commande_content.setIsSave(false);
				}
				ctrl_commande_content.getModel().getReference().setLongText(jtf_designation.getText());
			}
		});
		jtf_designation.setHorizontalAlignment(SwingConstants.LEFT);
		jtf_designation.addMouseListener(new MouseAdapter() 
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				onClick(jtf_designation, e);
			}
		});
		add(jtf_designation);
		
		jtf_unite = new STextField("");
		jtf_unite.setHorizontalAlignment(SwingConstants.CENTER);
		jtf_unite.addMouseListener(new MouseAdapter() 
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				onClick(jtf_unite, e);
			}
		});
		jtf_unite.addFocusListener(new FocusAdapter() 
		{
			@Override
			public void focusLost(FocusEvent e) 
			{
				if(!ctrl_commande_content.getModel().getReference().getUnite().equals(jtf_unite.getText()))
				{
					ctrl_commande_content.setIsSave(false);
				}
				ctrl_commande_content.getModel().getReference().setUnite(jtf_unite.getText());
			}
		});
		add(jtf_unite);
		
		jtf_quantity = new STextField("");
		jtf_quantity.addMouseListener(new MouseAdapter() 
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				onClick(jtf_quantity, e);
			}
		});
		jtf_quantity.addFocusListener(new FocusAdapter() 
		{
			@Override
			public void focusLost(FocusEvent e) 
			{
				// Normalises the input first, for example "1 234,5" becomes "1234.5". A valid
				// value is shown formatted with two decimals, or blank when it is zero. calcAmount
				// then reads that formatted text back, which is why deleteSpace must handle
				// grouping spaces.
				String quantity = deleteSpace(jtf_quantity.getText());
				if(NumberTools.checkStringToDouble(quantity))
				{
					if(ctrl_commande_content.getModel().getQuantity() != Double.parseDouble(quantity))
					{
						ctrl_commande_content.setIsSave(false);
					}
					if(Double.parseDouble(quantity) == 0)
					{
						jtf_quantity.setText("");
					}
					else
					{
						jtf_quantity.setText(NumberTools.getNumberFormat(2).format(Double.parseDouble(quantity)));
					}
					
					calcAmount();
					
					ctrl_commande_content.getModel().setQuantity(Double.parseDouble(quantity));
				}
				else
				{
					// Invalid text such as "abc" clears the field and sets quantity to 0; the
					// order becomes unsaved only if the previous quantity was non-zero.
					if(ctrl_commande_content.getModel().getQuantity() != 0)
					{
						ctrl_commande_content.setIsSave(false);
					}
					jtf_quantity.setText("");
					calcAmount();
					ctrl_commande_content.getModel().setQuantity(0);
				}
				// Runs on every exit from the field, valid or not, so totals always reflect the
				// current line.
				ctrl_commande_content.updateTotal();
			}
		});
		jtf_quantity.setHorizontalAlignment(SwingConstants.CENTER);
		add(jtf_quantity);
		
		jtf_unit_price = new STextField("");
		jtf_unit_price.addMouseListener(new MouseAdapter() 
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				onClick(jtf_unit_price, e);
			}
		});
		jtf_unit_price.setHorizontalAlignment(SwingConstants.CENTER);
		jtf_unit_price.addFocusListener(new FocusAdapter() 
		{
			@Override
			public void focusLost(FocusEvent e) 
			{
				// Same handling as quantity: normalise, format or blank, recompute the amount,
				// then store the price in the model.
				String unit_price = deleteSpace(jtf_unit_price.getText());
				if(NumberTools.checkStringToDouble(unit_price))
				{
					if(ctrl_commande_content.getModel().getUnitPrice() != Double.parseDouble(unit_price))
					{
						ctrl_commande_content.setIsSave(false);
					}
					if(Double.parseDouble(unit_price) == 0)
					{
						jtf_unit_price.setText("");
					}
					else
					{
						jtf_unit_price.setText(NumberTools.getNumberFormat(2).format(Double.parseDouble(unit_price)));
					}
					
					calcAmount();
					
					ctrl_commande_content.getModel().setUnitPrice(Double.parseDouble(unit_price));
				}
				else
				{
					if(ctrl_commande_content.getModel().getUnitPrice() != 0)
					{
						ctrl_commande_content.setIsSave(false);
					}
					jtf_unit_price.setText("");
					calcAmount();
					ctrl_commande_content.getModel().setUnitPrice(0);
				}
				ctrl_commande_content.updateTotal();
			}
		});
		add(jtf_unit_price);
		
		jtf_amount = new STextField("");
		jtf_amount.addMouseListener(new MouseAdapter() 
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				onClick(jtf_amount, e);
			}
		});
		jtf_amount.setHorizontalAlignment(SwingConstants.CENTER);
		jtf_amount.setEditable(false);
		jtf_amount.setFocusable(false);
		add(jtf_amount);
		
		jtf_tva = new STextField("");
		jtf_tva.addFocusListener(new FocusAdapter() 
		{
			@Override
			public void focusLost(FocusEvent e) 
			{
				// TVA is not used by calcAmount, so the call below only refreshes the amount. The
				// invalid branch skips it and just clears the rate to 0.
				String tva = deleteSpace(jtf_tva.getText());
				if(NumberTools.checkStringToDouble(tva))
				{
					if(ctrl_commande_content.getModel().getTva() != Double.parseDouble(tva))
					{
						ctrl_commande_content.setIsSave(false);
					}
					if(Double.parseDouble(tva) == 0)
					{
						jtf_tva.setText("");
					}
					else
					{
						jtf_tva.setText(NumberTools.getNumberFormat(2).format(Double.parseDouble(tva)));
					}
					calcAmount();
					ctrl_commande_content.getModel().setTva(Double.parseDouble(tva));
				}
				else
				{
					if(ctrl_commande_content.getModel().getTva() != 0)
					{
						ctrl_commande_content.setIsSave(false);
					}
					jtf_tva.setText("");
					ctrl_commande_content.getModel().setTva(0);
				}
				
				ctrl_commande_content.updateTotal();
			}
		});
		jtf_tva.addMouseListener(new MouseAdapter() 
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				onClick(jtf_tva, e);
			}
		});
		jtf_tva.setHorizontalAlignment(SwingConstants.CENTER);
		add(jtf_tva);
		
		// Before the panel has been sized, getWidth() is 0, so the real layout comes from the
		// resize listener once the panel gets its width.
		computeSize();
		
		// Fills the fields from the model; zero numbers stay blank, the same convention the focus
		// handlers use.
		jtf_ref.setText(ctrl_commande_content.getModel().getReference().getShortText());
		jtf_designation.setText(ctrl_commande_content.getModel().getReference().getLongText());
		jtf_unite.setText(ctrl_commande_content.getModel().getReference().getUnite());
		
		if(ctrl_commande_content.getModel().getQuantity() != 0)
		{
			jtf_quantity.setText(NumberTools.getNumberFormat(2).format(ctrl_commande_content.getModel().getQuantity()));
		}
		
		if(ctrl_commande_content.getModel().getUnitPrice() != 0)
		{
			jtf_unit_price.setText(NumberTools.getNumberFormat(2).format(ctrl_commande_content.getModel().getUnitPrice()));
		}
		
		if(ctrl_commande_content.getModel().getAmountHt() != 0)
		{
			jtf_amount.setText(NumberTools.getNumberFormat(2).format(ctrl_commande_content.getModel().getAmountHt()));
		}
		
		if(ctrl_commande_content.getModel().getTva() != 0)
		{
			jtf_tva.setText(NumberTools.getNumberFormat(2).format(ctrl_commande_content.getModel().getTva()));
		}
		
		// Can still blank and zero the numeric fields if the stored reference resolves to a group.
		designType();
	}
	
	/**
	 * Fonction permettant de reclaculer la taille des composant
	 */
	public void computeSize()
	{
		// Every field shares a fixed height of 31 and the first row position; x advances by each
		// field's width.
		int height = 31;
		
		int x = 0;
		int y = 0;
		
		jtf_ref.setBounds(x, y, REF_WIDTH, height);
		x += REF_WIDTH;
		
		// The fixed columns total 90+50+100+120+120+50 = 530, so an 800-pixel panel gives the
		// designation 270 pixels.
		int width = getWidth() - REF_WIDTH - QTE_WIDTH - AMOUNT_WIDTH - UNIT_PRICE_WIDTH - TVA_WIDTH - UNITE_WIDTH;
		jtf_designation.setBounds(x, y, width, height);
		x += width;
		
		jtf_unite.setBounds(x, y, UNITE_WIDTH, height);
		x += UNITE_WIDTH;
		
		jtf_quantity.setBounds(x, y, QTE_WIDTH, height);
		x += QTE_WIDTH;
		
		jtf_unit_price.setBounds(x, y, UNIT_PRICE_WIDTH, height);
		x += UNIT_PRICE_WIDTH;
		
		jtf_amount.setBounds(x, y, AMOUNT_WIDTH, height);
		x += AMOUNT_WIDTH;
		
		jtf_tva.setBounds(x, y, TVA_WIDTH, height);
	}
	
	/**
	 * Fonction permettant de définir la valeur du H.T
	 * @param amount_ht Valeur du H.T
	 */
	public void setAmountHt(double amount_ht)
	{
		// Updates only the display; the model's amount is not changed here.
		jtf_amount.setText(NumberTools.getNumberFormat(2).format(amount_ht));
	}
	
	public void setReadOnly(boolean readOnly)
	{
		// Passing false changes nothing. Fields become focusable again only through designType on
		// an article row.
		if(readOnly)
		{
			jtf_ref.setFocusable(false);
			jtf_designation.setFocusable(false);
			jtf_unite.setFocusable(false);
			jtf_quantity.setFocusable(false);
			jtf_unit_price.setFocusable(false);
			jtf_amount.setFocusable(false);
			jtf_tva.setFocusable(false);
		}
	}

	/**
	 * Fonction permettant de supprimer les espace d'une chaine de charactere
	 * @param value Chaine de charactere à traiter
	 * @return Chaine de charactere traitée
	 */
	private String deleteSpace(String value)
	{
		// Commas become dots, then ASCII whitespace is removed. No-break space and narrow no-break
		// space are removed separately because Java's \s does not match them by default.
		return value.replaceAll(",", "\\.").
				replaceAll("\\s", "").
				replaceAll("[\u00A0\u202F]", "");
	}
	
	/**
	 * Fonction permettant de calculer la somme Quantité * P.U et de la placer dans le Montant H.T
	 */
	private void calcAmount()
	{
		String quantity = deleteSpace(jtf_quantity.getText());
		String unit_price = deleteSpace(jtf_unit_price.getText());
		
		// The emptiness test uses the raw text. Both values must then parse: for quantity "2,00"
		// and price "12,50", the display shows 25 formatted and the model gets 25.0. Any other
		// case blanks the amount and stores 0.
		if(!jtf_quantity.getText().isEmpty() && !jtf_unit_price.getText().isEmpty())
		{
			if(NumberTools.checkStringToDouble(quantity) && 
					NumberTools.checkStringToDouble(unit_price))
			{
				double dquantity = Double.parseDouble(quantity);
				double dunit_price = Double.parseDouble(unit_price);
				
				jtf_amount.setText(NumberTools.getNumberFormat(2).format(dquantity * dunit_price));
				
				ctrl_commande_content.getModel().setAmountHt(dquantity * dunit_price);
			}
			else
			{
				jtf_amount.setText("");
				ctrl_commande_content.getModel().setAmountHt(0);
			}
		}
		else
		{
			jtf_amount.setText("");
			ctrl_commande_content.getModel().setAmountHt(0);
		}
	}
	
	/**
	 * Fonction permettant d'afficher les bon components en fonction du type de la ligne
	 */
	private void designType()
	{
		// Re-reads the reference from the database by the model's short text. A match with a
		// non-zero type id makes the row a group; no match, or type 0, makes it an article.
		Commande_Reference cr = new Commande_Reference_DBAO("cr").
				getWithShortText(ctrl_commande_content.getModel().getReference().getShortText());
		// Group row: reference and designation turn grey but keep their focus state. The other
		// five fields turn grey, become non-focusable and are emptied, and their model values are
		// zeroed to match.
		if(cr != null && cr.getTypeId() != 0)
		{
			ctrl_commande_content.getModel().getReference().setTypeId(cr.getTypeId());
			// Groupe
			configureTextField(jtf_ref, true, false); 
			configureTextField(jtf_designation, true, false);
			configureTextField(jtf_unite, true, true);
			ctrl_commande_content.getModel().getReference().setUnite("");
			configureTextField(jtf_quantity, true, true);
			ctrl_commande_content.getModel().setQuantity(0);
			configureTextField(jtf_unit_price, true, true);
			ctrl_commande_content.getModel().setUnitPrice(0);
			configureTextField(jtf_amount, true, true);
			ctrl_commande_content.getModel().setAmountHt(0);
			configureTextField(jtf_tva, true, true);
			ctrl_commande_content.getModel().setTva(0);
			// Refreshes totals so the order no longer counts the amount this row had before it
			// became a group.
			ctrl_commande_content.updateTotal();
		}
		else
		{
			// An unmatched short text always ends up as an article, with type id 0.
			ctrl_commande_content.getModel().getReference().setTypeId(0);
			// Article
			configureTextField(jtf_ref, false, false); 
			configureTextField(jtf_designation, false, false);
			configureTextField(jtf_unite, false, true);
			
			configureTextField(jtf_quantity, false, true);
			
			configureTextField(jtf_unit_price, false, true);
			
			configureTextField(jtf_amount, false, true);
			
			configureTextField(jtf_tva, false, false);
			
			// Rebuilds the amount from the quantity and price now shown, since an earlier group
			// state may have cleared it.
			calcAmount();
		}
	}
	
	/**
	 * Fonction permettant de configurer les components de saisie en fonction du type de la ligne
	 * @param stf Components à configurer
	 * @param isGroup Boolean indiquant si le type de la ligne est celui d'un groupe
	 * @param all Boolean permettant de focusable le component  
	 */
	private void configureTextField(STextField stf, boolean isGroup, boolean all)
	{
		// The all flag matters only for groups. With isGroup false it is ignored, and the field is
		// always made white and focusable.
		if(isGroup)
		{
			stf.setBackground(Color.LIGHT_GRAY);
			if(all)
			{
				stf.setFocusable(false);
				stf.setText("");
			}
		}
		else
		{
			stf.setBackground(Color.WHITE);
			stf.setFocusable(true);
		}
	}
	
	/**
	 * Fonction exécutée lors d'un click sur un des components de la vue
	 * @param c Component sollicité
	 * @param event Information lié à l'évenement
	 */
	private void onClick(Component c, MouseEvent event)
	{
		// A read-only order gets no context menu, so lines cannot be moved, added or removed from
		// here.
		if(ctrl_commande_content.getReadOnly()) return;
		
		// Only the right button opens the menu; other clicks fall through with no effect.
		if (SwingUtilities.isRightMouseButton(event))
		{
			JPopupMenu popup = new JPopupMenu();
			
			SMenuItem item_move_up = new SMenuItem("Monter");
			item_move_up.addActionListener(new ActionListener() 
			{	
				@Override
				public void actionPerformed(ActionEvent e) 
				{
					// "Monter" passes -1 and "Descendre" passes 1 to the controller's moveLine.
					ctrl_commande_content.moveLine(-1);
				}
			});
			popup.add(item_move_up);
			
			SMenuItem item_move_down = new SMenuItem("Descendre");
			item_move_down.addActionListener(new ActionListener() 
			{	
				@Override
				public void actionPerformed(ActionEvent e) 
				{
					ctrl_commande_content.moveLine(1);
				}
			});
			popup.add(item_move_down);
			
			popup.addSeparator();
			
			SMenuItem item_add_top = new SMenuItem("Ajouter une ligne au dessus");
			item_add_top.addActionListener(new ActionListener() 
			{	
				@Override
				public void actionPerformed(ActionEvent e) 
				{
					// The insert position is given relative to this line: 0 for above, 1 for
					// below.
					ctrl_commande_content.addLine(0);
				}
			});
			popup.add(item_add_top);
			
			SMenuItem item_add_bot = new SMenuItem("Ajouter une ligne au dessous");
			item_add_bot.addActionListener(new ActionListener() 
			{	
				@Override
				public void actionPerformed(ActionEvent e) 
				{
					ctrl_commande_content.addLine(1);
				}
			});
			popup.add(item_add_bot);
			
			popup.addSeparator();
			
			SMenuItem item_delete = new SMenuItem("Supprimer...");
			item_delete.addActionListener(new ActionListener() 
			{	
				@Override
				public void actionPerformed(ActionEvent e) 
				{
					// Deletion happens only when the dialog returns OK_OPTION, which in
					// JOptionPane has the same value, 0, as YES_OPTION.
					int result = SOptionPane.showYesNoMessage("Confirmer", "Voulez vous vraiment supprimer cette ligne ?");
					if(result == JOptionPane.OK_OPTION)
					{
						ctrl_commande_content.removeLine();
					}
				}
			});
			popup.add(item_delete);
			
			popup.setVisible(true);
			// The menu opens at the click point, in the clicked field's coordinates.
			popup.show(c, event.getX(), event.getY());
		}
	}
}
