// Stand-in for actionbarplus's SimpleSectionedGridAdapter: wraps a grid adapter and adds a
// full-row header (plus filler cells as high as their row) before each section; Section carries the
// app's three numbers.
package dev.dworks.libs.actionbarplus.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class SimpleSectionedGridAdapter extends BaseAdapter {
    private static final int ITEM = 0;
    private static final int HEADER = 1;
    private static final int FILLER = 2;

    private final Context context;
    private final BaseAdapter base;
    private final int sectionResourceId;
    private final int headerLayoutResId;
    private final int headerTextViewResId;
    private final LayoutInflater inflater;
    private GridView gridView;
    private int columnsUsed;
    private Section[] sections = new Section[0];
    // Per cell: its kind, and the wrapped adapter's position (ITEM) or the section index (HEADER).
    private final List<int[]> cells = new ArrayList<>();

    public static class Section {
        public final int firstPosition;
        public final CharSequence title;
        public final int size;
        public final int markedCount;
        public final int number;

        public Section(int firstPosition, CharSequence title, int size, int markedCount, int number) {
            this.firstPosition = firstPosition;
            this.title = title;
            this.size = size;
            this.markedCount = markedCount;
            this.number = number;
        }
    }

    public SimpleSectionedGridAdapter(Context context, BaseAdapter baseAdapter, int sectionResourceId,
            int headerLayoutResId, int headerTextViewResId) {
        this.context = context;
        this.base = baseAdapter;
        this.sectionResourceId = sectionResourceId;
        this.headerLayoutResId = headerLayoutResId;
        this.headerTextViewResId = headerTextViewResId;
        this.inflater = LayoutInflater.from(context);
        base.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                rebuild();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
        rebuild();
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
        // The column count is only known once the grid is measured: redo the cells when it changes.
        gridView.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> {
            if (numColumns() != columnsUsed) {
                v.post(() -> {
                    rebuild();
                    notifyDataSetChanged();
                });
            }
        });
        rebuild();
        notifyDataSetChanged();
    }

    public void setSections(Section... sections) {
        Section[] sorted = sections.clone();
        Arrays.sort(sorted, Comparator.comparingInt(s -> s.firstPosition));
        this.sections = sorted;
        rebuild();
        notifyDataSetChanged();
    }

    private int numColumns() {
        if (gridView == null) {
            return 1;
        }
        int columns = gridView.getNumColumns();
        return columns > 0 ? columns : 1;
    }

    private void rebuild() {
        cells.clear();
        int columns = numColumns();
        columnsUsed = columns;
        int count = base.getCount();
        int next = 0;
        for (int position = 0; position <= count; position++) {
            // Sections starting here (or, after the last item, any left over) get a header row.
            while (next < sections.length && (sections[next].firstPosition <= position || position == count)) {
                while (cells.size() % columns != 0) {
                    cells.add(new int[] {FILLER, -1});
                }
                cells.add(new int[] {HEADER, next});
                for (int i = 1; i < columns; i++) {
                    cells.add(new int[] {FILLER, -1});
                }
                next++;
            }
            if (position < count) {
                cells.add(new int[] {ITEM, position});
            }
        }
    }

    @Override
    public int getCount() {
        return cells.size();
    }

    @Override
    public Object getItem(int position) {
        int[] cell = cells.get(position);
        return cell[0] == ITEM ? base.getItem(cell[1]) : null;
    }

    @Override
    public long getItemId(int position) {
        int[] cell = cells.get(position);
        return cell[0] == ITEM ? base.getItemId(cell[1]) : -1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int[] cell = cells.get(position);
        return cell[0] == ITEM && base.isEnabled(cell[1]);
    }

    @Override
    public int getViewTypeCount() {
        return base.getViewTypeCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        int[] cell = cells.get(position);
        if (cell[0] == ITEM) {
            return base.getItemViewType(cell[1]);
        }
        return base.getViewTypeCount() + (cell[0] == HEADER ? 0 : 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] cell = cells.get(position);
        if (cell[0] == ITEM) {
            return base.getView(cell[1], convertView, parent);
        }
        if (cell[0] == FILLER) {
            View filler = convertView != null ? convertView : new RowFiller(context);
            // A recycled filler may come from a row of another height: measure it again.
            filler.forceLayout();
            return filler;
        }
        View view = convertView != null ? convertView : inflater.inflate(sectionResourceId, parent, false);
        View headerLayout = view.findViewById(headerLayoutResId);
        if (headerLayout != null && gridView != null && gridView.getWidth() > 0) {
            // The header's layout spans the whole row; the filler cells beside it stay empty.
            ViewGroup.LayoutParams lp = headerLayout.getLayoutParams();
            if (lp != null) {
                lp.width = gridView.getWidth() - gridView.getPaddingLeft() - gridView.getPaddingRight();
                headerLayout.setLayoutParams(lp);
            }
        }
        TextView title = view.findViewById(headerTextViewResId);
        title.setText(sections[cell[1]].title);
        return view;
    }

    /**
     * An empty cell as high as the cell before it in its row. GridView starts the next row below
     * the row's last cell, so a filler that ends a row must take the row's height.
     */
    private static class RowFiller extends View {
        RowFiller(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            ViewGroup row = (ViewGroup) getParent();
            int index = row == null ? -1 : row.indexOfChild(this);
            int height = index > 0 ? row.getChildAt(index - 1).getMeasuredHeight() : 0;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }
}
