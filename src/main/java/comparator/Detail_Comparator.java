/*
 * Orders Relance, Relance_History and Payment records by one date each so they can be sorted on a
 * single timeline: the due date of a Relance, the action date of a history entry and the date of a
 * payment.
 */
package comparator;

import java.util.Comparator;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.db.corrida.model.Payment;
import org.daltedor.fw.db.corrida.model.Relance;
import org.daltedor.fw.db.corrida.model.Relance_History;
import org.daltedor.fw.utility.date.SDate;

public class Detail_Comparator implements Comparator<DBModel> {

	@Override
	public int compare(DBModel m1, DBModel m2) {
		SDate date1 = null, date2 = null;
		
		if(m1 instanceof Relance) date1 = ((Relance) m1).getEcheanceDate();
		else if(m1 instanceof Relance_History) date1 = ((Relance_History) m1).getActionDate();
		else if(m1 instanceof Payment) date1 = ((Payment) m1).getDate();
		
		if(m2 instanceof Relance) date2 = ((Relance) m2).getEcheanceDate();
		else if(m2 instanceof Relance_History) date2 = ((Relance_History) m2).getActionDate();
		else if(m2 instanceof Payment) date2 = ((Payment) m2).getDate();
		
		// A model of any other type, or a null date on either side, makes the pair compare as
		// equal (0).
		return date1 != null && date2 != null ? date1.compareTo(date2) : 0;
	}
	
}
