/*
 * Lists a gadget's employees through the shared base list fragment, using
 * EmployeesMainFragmentAdapter for the rows. Tapping an item opens EmployeesContentFragment.
 * Search is enabled, and each query is sent to the content resolver filtered by parent id and
 * sorted by the position column.
 */
package com.lannoren.appmakerstorenative.gadgets.employees;

import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.CursorAdapter;
import android.widget.FilterQueryProvider;

import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.gadgets.BaseGadgetListFragment;

public class EmployeesMainFragment extends BaseGadgetListFragment {

    @Override
    protected CursorAdapter getMainAdapter(Cursor cursor) {
        return new EmployeesMainFragmentAdapter(getActivity(), cursor);
    }

    @Override
    public boolean isSearchable() {
        return true;
    }

    @Override
    public FilterQueryProvider getFilterQueryProvider() {
        return new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence charSequence) {
                String selection = "parent_id = ?";
                String[] selectionArgs = new String[]{Long.toString(getParentId())};
                // A null query lists every employee of this gadget; otherwise the text matches
                // anywhere in name or position, so "dev" matches "Senior Developer".
                if (charSequence != null) {
                    selection += " AND (name LIKE ? OR employee_position LIKE ?)";
                    // The text is bound as an argument and so cannot alter the SQL, but any % or _
                    // the user types still acts as a LIKE wildcard.
                    String pattern = "%" + charSequence.toString() + "%";
                    selectionArgs = new String[]{selectionArgs[0], pattern, pattern};
                }
                // Runs synchronously on whatever thread calls the filter, and returns the cursor
                // for the adapter to use.
                return getActivity().getContentResolver().query(AppProvider.contentUriNoNotify("employees_item"),
                        null, selection, selectionArgs, "position");
            }
        };
    }

    @Override
    public Uri getContentUri() {
        return AppProvider.contentUriNoNotify("employees_item");
    }

    @Override
    public Class<? extends Fragment> getChildFragment(Cursor cursor) {
        return EmployeesContentFragment.class;
    }
}
