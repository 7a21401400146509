/*
 * Shows a non-cancelable alert dialog with one, two or three buttons on the activity's UI thread,
 * and records which button was pressed in a volatile field that other threads can poll. The
 * constructor only queues the dialog build, so m_dialog stays unset until run has executed.
 * DismissErrorBox closes the dialog and marks a box that nobody answered.
 */
package lorriZo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class MessageBox implements Runnable {

    /**
     * Holds one of the MessageBox_ReturnValue codes; it is -1 until a button or DismissErrorBox
     * changes it, and it is volatile because the UI thread writes it while other threads read it.
     */
    public volatile int m_response;

    private Activity m_activity;
    private String m_heading;
    private String m_errorMsg;
    private String m_button0;
    private String m_button1;
    private String m_button2;
    /**
     * Only 2 and 3 add buttons beyond button0; any other value, 1 included, shows button0 alone.
     */
    private int m_numButtons;

    public AlertDialog m_dialog;

    enum MessageBox_ReturnValue
    {
        MessageBox_NoResponseYet(-1),
        MessageBox_Button0(0),
        MessageBox_Button1(1),
        MessageBox_Button2(2),
        /**
         * Set only by DismissErrorBox, when the box is closed before any button was pressed.
         */
        MessageBox_NoResponse(3);

        private MessageBox_ReturnValue(int value)
        {
            m_value = value;
        }

        public int m_value;
    }

    MessageBox(Activity activity, String heading, String msg, String button0, String button1, String button2, int numButtons) {
        m_activity = activity;
        m_heading = heading;
        m_errorMsg = msg;
        m_button0 = button0;
        m_button1 = button1;
        m_button2 = button2;
        m_numButtons = numButtons;
        m_response = MessageBox_ReturnValue.MessageBox_NoResponseYet.m_value;
        // If the constructor is called on the UI thread, run executes at once; otherwise it is
        // queued, so the dialog may not exist yet when the constructor returns.
        m_activity.runOnUiThread(this);
    }

    public void run() {

        AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);

        // setCancelable(false) stops back presses and outside taps from closing the dialog, so
        // m_response changes only through a button or DismissErrorBox.
        builder.setMessage(m_errorMsg).setTitle(m_heading).setCancelable(false).setPositiveButton(m_button0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                m_response = MessageBox_ReturnValue.MessageBox_Button0.m_value;
                dialog.cancel();
            }
        });

        if(m_numButtons ==2 )
            builder.setNegativeButton(m_button1, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    m_response = MessageBox_ReturnValue.MessageBox_Button1.m_value;
                    dialog.cancel();
                }
            });
        else
        if (m_numButtons == 3)
        {
            // With three buttons, button1 moves to the neutral slot and button2 takes the negative
            // slot, so the positive, neutral and negative buttons report codes 0, 1 and 2.
            builder.setNeutralButton(m_button1, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    m_response = MessageBox_ReturnValue.MessageBox_Button1.m_value;
                    dialog.cancel();
                }
            }).setNegativeButton(m_button2, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    m_response = MessageBox_ReturnValue.MessageBox_Button2.m_value;
                    dialog.cancel();
                }
            });
        }

        m_dialog = builder.show();
    }

    void DismissErrorBox()
    {
        // Needs run to have executed on the UI thread first, because m_dialog is only assigned
        // there.
        m_dialog.cancel();

        // A code set by an earlier button press is kept; only an unanswered box has -1 turned into
        // 3.
        if (m_response == MessageBox_ReturnValue.MessageBox_NoResponseYet.m_value)
           m_response = MessageBox_ReturnValue.MessageBox_NoResponse.m_value;
    }
}
