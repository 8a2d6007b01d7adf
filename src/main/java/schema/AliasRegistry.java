package schema;

// Column names of the local country table (MagazineDatabase.createTables).
public class AliasRegistry {
    /**
     * MagazineDatabase reads these names when it creates the table, so renaming one changes the
     * schema.
     */
    public static String firstColumn = "name";
    public static String secondColumn = "code";
    public static String thirdColumn = "dial_code";
    public static String fourthColumn = "flag";
}
