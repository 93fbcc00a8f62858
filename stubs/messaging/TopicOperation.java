// Stand-in for the push SDK's topic operation: a type ("S" subscribe) and a topic, queued under one key.
package messaging;

public final class TopicOperation {
    public final String type;
    public final String topic;
    public final String key;

    public TopicOperation(String type, String topic) {
        this.type = type;
        this.topic = topic;
        this.key = type + "!" + topic;
    }

    public static TopicOperation fromKey(String key) {
        int cut = key.indexOf('!');
        return new TopicOperation(key.substring(0, cut), key.substring(cut + 1));
    }
}
