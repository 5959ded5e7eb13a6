package app.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/** A scrollable grid: items fill rows of {@code columns} cells. */
public class GridWidget extends ScrollPane {
    final Table table;
    int columns = 1;
    float spacing;
    int count;

    public GridWidget() {
        super(new Table());
        table = (Table) getActor();
    }

    public void setColumns(int columns) {
        this.columns = Math.max(1, columns);
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    /** The table fills the pane along x and y; its cells stay packed at its centre. */
    public void setExpand(boolean x, boolean y) {
        table.center();
    }

    /** Adds the item in the next cell, named for path look-ups. */
    public void addItem(Actor item, String name) {
        item.setName(name);
        if (count > 0 && count % columns == 0) table.row();
        table.add(item).size(item.getWidth(), item.getHeight()).pad(spacing / 2);
        count++;
    }

    public void clearItems() {
        table.clearChildren();
        count = 0;
    }

    public <T extends Actor> T findPath(String path, Class<T> type) {
        return ButtonImage.find(this, path);
    }

    public <T extends Actor> T find(String path, Class<T> type) {
        return ButtonImage.find(this, path);
    }
}
