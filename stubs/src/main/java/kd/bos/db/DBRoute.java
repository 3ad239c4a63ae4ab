// Stand-in for the platform's database route: every route leads to the one database of db.url.
package kd.bos.db;

public class DBRoute {

    public static DBRoute of(String key) {
        return new DBRoute();
    }
}
