package app.source;

import reactive.ValueStream;

/**
 * Gives a current label plus a stream of label updates; refresh asks for the label to be loaded
 * again.
 */
public interface ValueSource {

  String getLabel();

    /**
     * Returns a stream of label values.
     */
    ValueStream<String> getLabelStream();

  void refresh();
}
