// Stand-in for the appcompat library's SearchView (android.support.v7.widget.SearchView, used
// under its real name in layouts); hands on to android.widget.SearchView.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SearchView extends android.widget.SearchView {

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the query listener, adapted to the framework's. */
    public void setOnQueryTextListener(final c_2 listener) {
        super.setOnQueryTextListener(listener == null ? null : new OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return listener.a_(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return listener.b(newText);
            }
        });
    }

    /** OnQueryTextListener. */
    public interface c_2 {
        /** onQueryTextSubmit. */
        boolean a_(String query);

        /** onQueryTextChange. */
        boolean b(String newText);
    }
}
