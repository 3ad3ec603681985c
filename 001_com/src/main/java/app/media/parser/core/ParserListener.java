package app.media.parser.core;

/** Told when the parser has started; code 0 is success. */
public interface ParserListener {
    void onParsed(int code);
}
