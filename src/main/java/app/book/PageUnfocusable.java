package app.book;

// A page that is told when another page of the pager is selected.
public interface PageUnfocusable {
    void onPageUnfocused();
}
