/*
 * Applies lines from the SocketBikeTrainer reader thread to the trainer on the handler's thread,
 * holding the trainer only weakly. Lines containing version= are ignored. Other lines are split
 * into space-separated key=value tokens, and kph, watts, hr and cad update the matching fields.
 * Each such line then emits one sample with all current values, including those the line did not
 * carry. Message 1 starts the workout once the socket is connected.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class SocketTrainerHandler extends Handler {

    private WeakReference<SocketBikeTrainer> trainerRef;

    public SocketTrainerHandler(SocketBikeTrainer trainer) {

        trainerRef = new WeakReference<SocketBikeTrainer>(trainer);
    }

    @Override
    public void handleMessage(Message msg) {
        final SocketBikeTrainer trainer = trainerRef.get();
        if (trainer == null)
            return;

        switch (msg.what) {

            case 0:

                String strReceived = (String) msg.obj;

                if (!strReceived.contains("version=")) {
                    // The pattern is the two characters backslash and r, not a carriage return.
                    strReceived = strReceived.replace("\\r" , " ");
                    String[] tokens = strReceived.split(" ");

                    String[] pair;

                    for(int i=0;i<tokens.length;i++)
                        if( tokens[i].contains("=")) {
                            pair = tokens[i].split("=");
                            // A token such as a=b=c splits into three parts and is skipped.
                            if( pair.length==2) {
                                if (pair[0].equals("kph")) {
                                    trainer.speedKph = Float.parseFloat(pair[1]);

                                    if (trainer.lastSampleTime != -1) {
                                        // The time since the last reading times the speed in
                                        // metres per second. For example, 30 kph for 1 s adds 30 *
                                        // 1000 / 3600 = 8.33 m. A gap of 2 s or more adds nothing
                                        // but still resets the timestamp.
                                        double time = (System.nanoTime() - trainer.lastSampleTime) / 1e9;
                                        if (time < 2)
                                            trainer.distance += (time * ((trainer.speedKph * 1000) / 3600));
                                    }
                                    trainer.lastSampleTime = System.nanoTime();

                                }
                                else if (pair[0].equals("watts"))
                                    trainer.watts = Short.parseShort(pair[1]);
                                else if (pair[0].equals("hr"))
                                    trainer.heartRate= Integer.parseInt(pair[1]);
                                else  if (pair[0].equals("cad")) {
                                    int cad = Integer.parseInt(pair[1]);
                                    // A reading of 65535 leaves the previous cadence in place.
                                    if (cad != 65535)
                                        trainer.cadence = cad;
                                }
                            }
                        }

                    // Distance is truncated to whole metres.
                    trainer.emitSample((short) -1, (int) trainer.distance,  trainer.slope, trainer.heartRate, trainer.cadence,trainer.speedKph, trainer.watts );

                }
                break;

            case 1://when the socket is connected

                trainer.start2();

                break;
        }
    }
}
