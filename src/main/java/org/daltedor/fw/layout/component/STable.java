/*
 * Swing table with preset geometry, a 25-pixel row height, shared fonts and optional dark colors,
 * which turns mouse clicks into three overridable hooks. For left clicks it reads the currently
 * selected row; for right clicks it first selects the row under the pointer. In both cases it
 * looks for a column whose header is exactly "Class" and passes that row's cell value to the hook,
 * or null when no such column exists.
 */
package org.daltedor.fw.layout.component;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.daltedor.fw.font.common.SFont;
import org.daltedor.fw.layout.common.LayoutConfig;

public class STable extends JTable{
	private static final long serialVersionUID = 8052028915821536450L;

	public STable() {
		

		setBounds(100, 100, 450, 300);
		
		this.setRowHeight(25);
		
		setFillsViewportHeight(true);

		this.addMouseListener(new MouseAdapter() {

			  @Override
			  public void mouseClicked(final MouseEvent e) {
				   

				   if (SwingUtilities.isLeftMouseButton(e)){
					   if (e.getClickCount() == 1) {
						    int rowIndex = STable.this.getSelectedRow();
							
							// getSelectedRow returns -1 when nothing is selected, so the hook is
							// skipped in that case.
							if(rowIndex <= STable.this.getRowCount() && rowIndex != -1){
								
								
								int index_column = -1;
								
								// The scan does not stop at the first match, so if several columns
								// are named "Class" the last one wins.
								for(int i =0;i<STable.this.getColumnCount();i++){
									if(STable.this.getColumnName(i).equals("Class")){
										index_column = i;
									}
								}
								
								// Row and column are both view indices here, which matches what
								// getValueAt expects, even when the table is sorted or columns are
								// moved.
								STable.this.simpleLeftClick(index_column == -1 ? null : STable.this.getValueAt(rowIndex, index_column));
								
							}
						
						   
					   }else if(e.getClickCount() == 2){

						    int rowIndex = STable.this.getSelectedRow();
							
							if(rowIndex <= STable.this.getRowCount() && rowIndex != -1){
								
								
								int index_column = -1;
								
								for(int i =0;i<STable.this.getColumnCount();i++){
									if(STable.this.getColumnName(i).equals("Class")){
										index_column = i;
									}
								}
								
								
								STable.this.doubleLeftClick(index_column == -1 ? null : STable.this.getValueAt(rowIndex, index_column));
								
							}

					   }
					  
					}else if(SwingUtilities.isRightMouseButton(e)){
					   
				  		  STable table = STable.this;
				  		  
				  		  // The right-click row comes from the pointer position, not from the
				  		  // existing selection; a click below the last row gives -1 and does
				  		  // nothing.
				  		  int rowSelectedIndex = table.rowAtPoint(e.getPoint());
				  		  
				  		  
				  		  if(rowSelectedIndex == -1){
				  			  return;
				  		  }
				  		  

				  		  
				  		  // Replacing the selection with just this row makes getSelectedRow below
				  		  // return the clicked row, and it highlights what the menu or action will
				  		  // apply to.
				  		  table.clearSelection();
						  table.setRowSelectionInterval(rowSelectedIndex, rowSelectedIndex);
						  
						  
						  int rowIndex = table.getSelectedRow();
						  
						  
							
						  int index_column = -1;
						  
						  for(int i =0;i<table.getColumnCount();i++){
							  if(table.getColumnName(i).equals("Class")){
								  index_column = i;
							  }
						  }
						  
						  
						  STable.this.rightClick(index_column == -1 ? null : table.getValueAt(rowIndex, index_column), e);
						  

					}
				   
				  }
			});
		
		this.setFont(SFont.getNormalFont(13));
		this.getTableHeader().setFont(SFont.getNormalFont(14));
		
		if(LayoutConfig.dark_mode){
			setForeground(Color.WHITE);
			setBackground(Color.DARK_GRAY);
			this.getTableHeader().setBackground(Color.DARK_GRAY);
			
			this.getTableHeader().setForeground(Color.BLACK);
			
		}
		
	}

	/**
	 * Indexes at or past the column count are ignored without an error. Min and max are set before
	 * the preferred and current width. For example, configureColumn(0, 80, 50, 120) gives column 0
	 * a width of 80 that can vary from 50 to 120.
	 */
	public void configureColumn(int columnIndex,int defaultSize,int minSize,int maxSize){
		if(this.getColumnCount() > columnIndex){
			this.getColumnModel().getColumn(columnIndex).setMinWidth(minSize);
			this.getColumnModel().getColumn(columnIndex).setMaxWidth(maxSize);
			this.getColumnModel().getColumn(columnIndex).setPreferredWidth(defaultSize);
			this.getColumnModel().getColumn(columnIndex).setWidth(defaultSize);
		}
	}
	
	/**
	 * The three hooks do nothing here; a subclass overrides them to react to clicks, and rowValue
	 * may be null.
	 */
	public void doubleLeftClick(Object rowValue){}
	
	
	public void simpleLeftClick(Object rowValue){}
	
	public void rightClick(Object rowValue,MouseEvent m){}
	
	
	
	
}
