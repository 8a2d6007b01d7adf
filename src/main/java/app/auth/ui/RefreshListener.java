/*
 * Single-method callback that asks its implementer to refresh.
 */
package app.auth.ui;

public interface RefreshListener {
    void onRefresh();
}
