package app.menu;

// The shared instance that app.table.Table creates on first use (FlatBuffers' default Utf8 codec
// in the library that Table copies); kind tells which implementation it stands for.
public final class Registry {
    public static Registry instance;

    public final int kind;

    public Registry(int kind) {
        this.kind = kind;
    }
}
