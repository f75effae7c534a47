package app.book;

public interface Book {

    void close();

}
