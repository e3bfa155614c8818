/*
 * Feeds an expandable list from two parallel raw lists, where each group position indexes a
 * question in groups and a list of answer strings in children. Rows use one-line platform layouts
 * whose text is String.valueOf of the item. init must run before the first row is drawn, because
 * bind inflates with the inflater that init sets.
 */
package com.renbevio.duplicatephotofixer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * FAQ questions as groups; the answers of question i are the strings in children.get(i).
 */
class FaqAdapter extends BaseExpandableListAdapter {
    private final List groups;
    /**
     * Each entry is itself a List; a group with no entry here simply has no children.
     */
    private final List children;
    private Activity activity;
    private LayoutInflater inflater;

    FaqAdapter(List groups, List children, Activity activity) {
        this.groups = groups;
        this.children = children;
        this.activity = activity;
    }

    void init(LayoutInflater inflater, Activity activity) {
        this.inflater = inflater;
        this.activity = activity;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Positions past the end of children count as zero answers instead of failing.
        return groupPosition < children.size() ? ((List) children.get(groupPosition)).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount, this has no range guard, so it relies on being asked only for
        // counted children.
        return ((List) children.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return bind(convertView, parent, android.R.layout.simple_expandable_list_item_1, getGroup(groupPosition));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return bind(convertView, parent, android.R.layout.simple_list_item_1, getChild(groupPosition, childPosition));
    }

    private View bind(View convertView, ViewGroup parent, int layout, Object text) {
        // A recycled row is reused as it is; its text1 view is rewritten every time, so stale text
        // never shows.
        View view = convertView != null ? convertView : inflater.inflate(layout, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(String.valueOf(text));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answers are display-only, so child rows take no clicks.
        return false;
    }
}
