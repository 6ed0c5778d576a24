/*
 * Builds the ordering part of a query from a column name and a direction.
 */
package android.com.plugin.contra.core.model;

public class SortOrder {

    private String columnName;
    private String sortOrder;

    public static final String ASC = "ASC";
    public static final String DESC = "DESC";

    public SortOrder(String columnName, String sortOrder) {
        this.columnName = columnName;
        this.sortOrder = sortOrder;
    }

    /**
     * Joins column and direction with one space, so ("name", ASC) gives "name ASC".
     */
    public String getOrderQuery(){
        StringBuilder orderQuery = new StringBuilder();
        orderQuery.append(columnName).append(" ").append(sortOrder);
        return orderQuery.toString();
    }
}
