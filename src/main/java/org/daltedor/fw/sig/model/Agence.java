/*
 * Carries one agency record: a name, a first and a last dossier number, and a server path, with
 * the id handed to DBModel. Equality and hashing combine DBModel's own checks with all four of
 * these fields.
 */
package org.daltedor.fw.sig.model;

import org.daltedor.fw.database.model.DBModel;

public class Agence extends DBModel {
    private static final long serialVersionUID = -1974649914627219474L;

    /**
     * Fields default to empty strings and zero, so an Agence built from the id alone holds no null
     * until a setter stores one.
     */
    protected String name = "";

    protected int dossier_first_number = 0;

    protected int dossier_last_number = 0;

    protected String server_path = "";

    public Agence(int agence_id) {
        super(agence_id);
    }

    public Agence(int agence_id, String name, int dossier_first_number, int dossier_last_number, String server_path) {
        super(agence_id);
        this.name = name;
        this.dossier_first_number = dossier_first_number;
        this.dossier_last_number = dossier_last_number;
        this.server_path = server_path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDossier_first_number() {
        return dossier_first_number;
    }

    public void setDossier_first_number(int dossier_first_number) {
        this.dossier_first_number = dossier_first_number;
    }

    public int getDossier_last_number() {
        return dossier_last_number;
    }

    public void setDossier_last_number(int dossier_last_number) {
        this.dossier_last_number = dossier_last_number;
    }

    public String getServer_path() {
        return server_path;
    }

    public void setServer_path(String server_path) {
        this.server_path = server_path;
    }

    /**
     * Starts from DBModel's hash and folds in the same four fields that equals compares, using the
     * usual factor 31 and 0 for a null string. Any setter call changes the result, so an Agence
     * should not be changed while it is a key in a hash-based collection.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + dossier_first_number;
        result = prime * result + dossier_last_number;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((server_path == null) ? 0 : server_path.hashCode());
        return result;
    }

    /**
     * Returns false whenever DBModel's equals does or the runtime classes differ, so a subclass
     * instance never equals a plain Agence. Strings are compared null-safely because the setters
     * accept null.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        Agence other = (Agence) obj;
        if (dossier_first_number != other.dossier_first_number)
            return false;
        if (dossier_last_number != other.dossier_last_number)
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (server_path == null) {
            if (other.server_path != null)
                return false;
        } else if (!server_path.equals(other.server_path))
            return false;
        return true;
    }
}
