/*
 * Holds page, item and row indexes, each starting at -1.
 */
package app.favourites;

public class PositionState {
    int pageIndex = -1;
    int itemIndex =-1;
    int rowIndex=-1;
}
