/*
 * Keeps login pairs in one local SQLite table: addContact inserts a row, getAllContacts reads
 * every row back in id order, and deleteContact removes one row by its id. The table is created on
 * first open. On any version change it is dropped and created again, so raising DATABASE_VERSION
 * loses every stored row.
 */
package bhav.kpgnati.kpconnect2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

// The remembered login: user (p1) and password (p2).
public class DatabaseHandler extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "kpconnect";
	private static final String TABLE_CONTACTS = "contacts";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_CONTACTS + " (id INTEGER PRIMARY KEY, p1 TEXT, p2 TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
		onCreate(db);
	}

	public void addContact(Contact contact) {
		ContentValues values = new ContentValues();
		values.put("p1", contact.getp1());
		values.put("p2", contact.getp2());
		getWritableDatabase().insert(TABLE_CONTACTS, null, values);
	}

	public List<Contact> getAllContacts() {
		List<Contact> contacts = new ArrayList<Contact>();
		// Columns are read by position, so the order id, p1, p2 must match the getInt(0),
		// getString(1) and getString(2) calls below; an empty table gives an empty list.
		Cursor cursor = getReadableDatabase().query(TABLE_CONTACTS, new String[] { "id", "p1", "p2" }, null, null, null, null, "id");
		while (cursor.moveToNext()) {
			Contact contact = new Contact(cursor.getString(1), cursor.getString(2));
			contact.setID(cursor.getInt(0));
			contacts.add(contact);
		}
		cursor.close();
		return contacts;
	}

	public void deleteContact(Contact contact) {
		// The id is the one setID gave when getAllContacts read the row; an id with no matching
		// row deletes nothing.
		getWritableDatabase().delete(TABLE_CONTACTS, "id = ?", new String[] { String.valueOf(contact.getID()) });
	}
}
