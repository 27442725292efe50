/*
 * Pairs a name with a folder flag; toString returns just the name, so string conversion shows only
 * that.
 */
package za.co.melsania.genesissystems.model;

public class GENFILE {
    public String name;
    public boolean folder;

    public GENFILE()
    {
        this.name = "";
        this.folder = false;
    }

    public GENFILE(String name, boolean folder) {
        this.name = name;
        this.folder = folder;
    }

    @Override
    public String toString() {
        return name;
    }
}
