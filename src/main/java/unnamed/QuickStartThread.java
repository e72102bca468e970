/*
 * Runs the two link sends off the caller's thread, user data before START, using rider values
 * captured at construction.
 */
package unnamed;

/**
 * Starts a workout on a BH machine: sends the rider's data, then the start command.
 */
public class QuickStartThread extends Thread {
    private final BluetoothLink link;
    private final int age;
    private final boolean male;
    private final int height;
    private final int weight;

    public QuickStartThread(BluetoothLink link, String name, int age, boolean male, int height, int weight) {
        super(name);
        this.link = link;
        this.age = age;
        this.male = male;
        this.height = height;
        this.weight = weight;
    }

    @Override
    public void run() {
        // Sex is sent as 1 for male and 0 otherwise, after age and before height and weight.
        link.send(BluetoothLink.USER_DATA, age, male ? 1 : 0, height, weight);
        link.send(BluetoothLink.START);
    }
}
