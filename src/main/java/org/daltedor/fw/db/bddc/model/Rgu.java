/*
 * Pairs a grant Definition with an Account as a DBModel; both are set by the only constructor and
 * can be replaced through setters.
 */
package org.daltedor.fw.db.bddc.model;

import org.daltedor.fw.database.model.DBModel;
import org.daltedor.fw.sig.model.Account;

public class Rgu extends DBModel
{
	private static final long serialVersionUID = 3602635555792540735L;
	
	//	Fields
	protected Definition grant = null;
	protected Account account = null;
	
	public Rgu(int rgu_id, Definition grant, Account account)
	{
		super(rgu_id);
		this.grant = grant;
		this.account = account;
	}

	public Definition getGrant()
	{
		return grant;
	}

	public void setGrant(Definition grant)
	{
		this.grant = grant;
	}

	public Account getAccount()
	{
		return account;
	}

	public void setAccount(Account account)
	{
		this.account = account;
	}
	
}
