package bhav.kpgnati.kpconnect2;

import android.app.Activity;

public class UserHome extends Activity {
}
