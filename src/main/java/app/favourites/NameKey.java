/*
 * A name with an optional alias and rated and fresh flags, ordered by name ignoring case; its
 * getters return upper-cased text.
 */
package app.favourites;

public class NameKey  implements Comparable<NameKey> {
    private String name;
    private String alias ="";
    private Boolean rated = false;
    private Boolean fresh = false;

    public  NameKey(String name, String alias, Boolean rated, Boolean fresh) {
        this.name = name;
        this.alias = alias;
        this.rated = rated;
        this.fresh = fresh;
    }

    public NameKey(String name, Boolean fresh, Boolean rated) {
        this.name = name;
        this.fresh = fresh;
        this.rated = rated;
    }

    public NameKey(String name) {
        this.name = name;
    }

    @Override
    public int compareTo(NameKey o) {
        // Has the same sign as name.compareToIgnoreCase(o.name), so "apple" sorts before "Banana",
        // and "abc" equals "ABC", making sorted maps treat them as one key.
        return  -1 * o.name.compareToIgnoreCase(name);
    }

    public String getAlias() {
        return alias.toUpperCase();
    }

    public String getName() {
        return name.toUpperCase();
    }

    public Boolean getFresh() {
        return this.fresh;
    }
}
