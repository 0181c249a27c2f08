/*
 * A DBModel that carries only its id and adds no fields of its own.
 */
package org.daltedor.fw.db.bddc.model;

import org.daltedor.fw.database.model.DBModel;

public class Construction_Job extends DBModel
{
	private static final long serialVersionUID = -7049699321685140281L;

	public Construction_Job(int construction_job_id)
	{
		super(construction_job_id);
	}
}
