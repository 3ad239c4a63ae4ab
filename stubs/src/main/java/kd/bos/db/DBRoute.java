// Stand-in for the platform's database route: every route leads to the one database of db.url.
package kd.bos.db;

public class DBRoute {

    private final String key;

    private DBRoute(String key) {
        this.key = key;
    }

    public static DBRoute of(String key) {
        return new DBRoute(key);
    }

    @Override
    public String toString() {
        return key;
    }
}
