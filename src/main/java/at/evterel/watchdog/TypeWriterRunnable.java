/*
 * One step of the typing effect: it shows the next prefix with an underscore and reposts itself
 * until the full text appears.
 */
package at.evterel.watchdog;

class TypeWriterRunnable implements Runnable{
    final TypeWriter writer;
    TypeWriterRunnable(TypeWriter writer){
        this.writer = writer;
    }

    @Override
    public void run() {
        // For the text "ab", the steps show "_", then "a_", then "ab", and index ends at 3.
        writer.setText(writer.index < writer.text.length() ? writer.text.subSequence(0, writer.index++) + "_" : writer.text.subSequence(0, writer.index++));
        if(writer.index <= writer.text.length()){
            writer.handler.postDelayed(writer.typeTask, writer.characterDelay);
        }
    }
}
