package com.qualelio.vrpdlplayer.modules.pshome;

import android.view.View;
import android.widget.AdapterView;

import com.qualelio.vrpdlplayer.modules.pshome.adapter.FilterAdapter;
import com.qualelio.vrpdlplayer.modules.pshome.bean.FilterItem;

import java.util.List;

/**
 * A choice in the filter popup of the project library or the service-provider list: marks it
 * chosen, closes the popup, puts its name on the filter button and reloads the list with its id
 * for the open column (project library: 0 city, 1 round, 2 business; services: 0 city,
 * 1 business).
 */
public class FilterItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Only one of library and services is set, depending on the constructor used. onItemClick
     * picks the branch by whether library is null.
     */
    private ProjectLibraryActivity library;
    private ServiceProviderActivity services;
    private final List<FilterItem> items;
    private final FilterAdapter adapter;

    public FilterItemClickListener(ProjectLibraryActivity library, List<FilterItem> items, FilterAdapter adapter) {
        this.library = library;
        this.items = items;
        this.adapter = adapter;
    }

    public FilterItemClickListener(ServiceProviderActivity services, List<FilterItem> items, FilterAdapter adapter) {
        this.services = services;
        this.items = items;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the choices are ignored.
        if (position < 0 || position >= items.size()) {
            return;
        }
        FilterItem chosen = items.get(position);
        // Items are compared by identity, so only the tapped item is marked, even when two items
        // share an id or a name.
        for (FilterItem item : items) {
            item.setSelected(item == chosen);
        }
        adapter.notifyDataSetChanged();
        if (library != null) {
            chooseProjectFilter(chosen);
        } else {
            chooseServiceFilter(chosen);
        }
    }

    private void chooseProjectFilter(FilterItem chosen) {
        ProjectLibraryActivity a = library;
        // Only modes 0, 1 and 2 store an id. Any other mode still closes the popup and reloads
        // with the current filters.
        if (a.selectedMode == 0) {
            a.cityFilter = chosen.getId();
        } else if (a.selectedMode == 1) {
            a.roundFilter = chosen.getId();
        } else if (a.selectedMode == 2) {
            a.businessFilter = chosen.getId();
        }
        a.popup.dismiss();
        a.overlay.setVisibility(View.GONE);
        if (a.sortButton != null) {
            a.sortButton.setText(chosen.getName());
            a.sortButton.deselect();
        }
        // 3 matches none of the column numbers.
        a.selectedMode = 3;
        a.progressBar.setVisibility(View.VISIBLE);
        // All three current filters are passed, so a choice in one column keeps the earlier
        // choices in the others.
        a.loadProjects(a.cityFilter, a.roundFilter, a.businessFilter);
        a.projectAdapter.notifyDataSetChanged();
    }

    private void chooseServiceFilter(FilterItem chosen) {
        ServiceProviderActivity a = services;
        if (a.filterMode == 0) {
            a.cityCode = chosen.getId();
        } else if (a.filterMode == 1) {
            a.businessCode = chosen.getId();
        }
        a.filterPopup.dismiss();
        a.filterHint.setVisibility(View.GONE);
        if (a.filterButton != null) {
            a.filterButton.setText(chosen.getName());
            a.filterButton.deselect();
        }
        // 2 matches none of the service column numbers.
        a.filterMode = 2;
        a.progressBar.setVisibility(View.VISIBLE);
        // Both codes are passed, so choosing a city keeps the current business filter.
        a.loadServices(a.cityCode, a.businessCode);
        a.adapter.notifyDataSetChanged();
    }
}
