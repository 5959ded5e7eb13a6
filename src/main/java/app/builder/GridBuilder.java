/*
 * Builds a GridWidget by copying the column count, spacing, expand flags and scroll-disable flags
 * into it in newActor(). Placement, size and any child builders are then handled by ActorBuilder.
 */
package app.builder;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.widget.GridWidget;

/** Builds a GridWidget; scroll(x, y) disables scrolling along x and along y, as ScrollPane does. */
public class GridBuilder extends ActorBuilder<GridBuilder> {
    /**
     * A single column is used unless columns() is called.
     */
    int columns = 1;
    float spacing;
    boolean noScrollX, noScrollY;
    boolean expandX, expandY;

    public static GridBuilder create() {
        return new GridBuilder();
    }

    public GridBuilder columns(int columns) {
        this.columns = columns;
        return this;
    }

    public GridBuilder spacing(float spacing) {
        this.spacing = spacing;
        return this;
    }

    public GridBuilder scroll(boolean disableX, boolean disableY) {
        noScrollX = disableX;
        noScrollY = disableY;
        return this;
    }

    public GridBuilder expand(boolean x, boolean y) {
        expandX = x;
        expandY = y;
        return this;
    }

    @Override
    public GridWidget build() {
        return (GridWidget) super.build();
    }

    @Override
    protected Actor newActor() {
        GridWidget grid = new GridWidget();
        grid.setColumns(columns);
        grid.setSpacing(spacing);
        grid.setExpand(expandX, expandY);
        // The flags are passed through unchanged, so true disables scrolling on that axis.
        grid.setScrollingDisabled(noScrollX, noScrollY);
        return grid;
    }
}
