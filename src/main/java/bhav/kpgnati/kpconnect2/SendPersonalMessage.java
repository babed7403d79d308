package bhav.kpgnati.kpconnect2;

import android.app.Activity;

public class SendPersonalMessage extends Activity {
}
