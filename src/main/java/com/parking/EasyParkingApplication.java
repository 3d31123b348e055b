/*
 * Sets up the app process at start: it turns on vector drawables from resources for AppCompat,
 * keeps the application context in a static field for getAppContext, and makes a Realm file named
 * ep.realm at schema version 16 the default configuration. When a file with an older schema
 * version is opened, the migration first runs the steps tied to versions 1, 2 and 3. It then runs
 * a series of steps that each check the schema before changing it, so they work from any old
 * version and leave a class that is already current untouched.
 */
package com.parking;

import android.app.Application;
import android.content.Context;
import android.support.v7.app.AppCompatDelegate;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

public class EasyParkingApplication extends Application {

    /**
     * Set in onCreate and shared by every caller of getAppContext. It holds the application
     * context rather than an Activity, so it stays valid for the whole process.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        context = getApplicationContext();
        // Realm.init has to come before the configuration below is built, because
        // RealmConfiguration.Builder relies on the context that Realm.init stores.
        Realm.init(this);
        // Version 16 is compared with the version stored in the file. A lower stored version calls
        // migrate with that value as oldVersion, for example 2 for a file at version 2.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .name("ep.realm")
                .schemaVersion(16)

                .migration(new RealmMigration() {
                    @Override
                    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
                        RealmSchema schema = realm.getSchema();

                        // Card is created without an existence check, so this block relies on
                        // oldVersion being exactly 1. The rename and field additions that follow
                        // are the same as in the version 2 block.
                        if(oldVersion == 1) {
                            schema.create("Card")// Create class
                                  .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                                  .addField("title", String.class)
                                  .addField("isDefault", boolean.class)
                                  .addField("status", int.class);

                            // The rename runs only while the misspelled column is still present,
                            // so a file where it was already renamed passes through unchanged.
                            if (schema.get("ParkingTicket").hasField("isAllDayDicket")) {
                                schema.get("ParkingTicket").
                                        renameField("isAllDayDicket", "isAllDayTicket");
                            }

                            if (!schema.get("ParkingTicket").hasField("ticketType")) {
                                schema.get("ParkingTicket").addField("ticketType", int.class);
                            }
                            if (!schema.get("Ticket").hasField("carType")) {
                                schema.get("Ticket").addField("carType", int.class);
                            }

                        }

                        if(oldVersion == 2) {
                            if (schema.get("ParkingTicket").hasField("isAllDayDicket")) {
                                schema.get("ParkingTicket").
                                        renameField("isAllDayDicket", "isAllDayTicket");
                            }

                            if (!schema.get("ParkingTicket").hasField("ticketType")) {
                                schema.get("ParkingTicket").addField("ticketType", int.class);
                            }
                            if (!schema.get("Ticket").hasField("carType")) {
                                schema.get("Ticket").addField("carType", int.class);
                            }

                        }

                        // Version 3 files only need carType here. From this point on, every step
                        // runs for all old versions and is guarded, so it does nothing when it was
                        // already applied.
                        if(oldVersion == 3) {
                            if (!schema.get("Ticket").hasField("carType")) {
                                schema.get("Ticket").addField("carType", int.class);
                            }
                        }
                        // Zone Table model

                        if(schema.get("ZoneTableModel") == null) {
                            // ZoneTableModel must exist before the st list field below looks it up
                            // with schema.get. The same order holds for DynamicTableModel before
                            // dt and for PriceUnit before pricePerUnit.
                            schema.create("ZoneTableModel")
                                    .addField("timeFrom", String.class)
                                    .addField("timeTo", String.class)
                                    .addField("price", float.class)
                                    .addField("d", String.class);
                        }

                        if (!schema.get("Ticket").hasField("st")) {
                            schema.get("Ticket")
                                    .addRealmListField("st", schema.get("ZoneTableModel"));
                        }

                        // Dynamic Table Model

                        if(schema.get("DynamicTableModel") == null) {
                            schema.create("DynamicTableModel")
                                    .addField("id", long.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("duration", int.class)
                                    .addField("price", float.class)
                                    .addField("d", String.class);
                        }

                        if (!schema.get("Ticket").hasField("dt")) {
                            schema.get("Ticket")
                                    .addRealmListField("dt", schema.get("DynamicTableModel"));
                        }

                        // New int and boolean fields on existing Ticket rows start at the type's
                        // default, 0 or false, so old tickets read tariff_type 0 and dynamicRepeat
                        // false.
                        if (!schema.get("Ticket").hasField("tariff_type")) {
                            schema.get("Ticket").addField("tariff_type", int.class);
                        }

                        if (!schema.get("Ticket").hasField("extGranularity")) {
                            schema.get("Ticket").addField("extGranularity", int.class);
                        }

                        if (!schema.get("Ticket").hasField("dynamicRepeat")) {
                            schema.get("Ticket").addField("dynamicRepeat", boolean.class);
                        }

                        // Price Units Model

                        if(schema.get("PriceUnit") == null) {
                            schema.create("PriceUnit")
                                    .addField("type", int.class)
                                    .addField("rep", int.class)
                                    .addField("price", float.class);
                        }

                        if (!schema.get("Ticket").hasField("pricePerUnit")) {
                            schema.get("Ticket")
                                    .addRealmListField("pricePerUnit", schema.get("PriceUnit"));
                        }

                        // Streets
                        if (!schema.get("Ticket").hasField("streets")) {
                            // The element class is looked up rather than created, so RealmString
                            // has to be in the schema already when this step runs.
                            schema.get("Ticket")
                                    .addRealmListField("streets", schema.get("RealmString"));
                        }

                        // ParkingTicket Status & Purchase Timestamp

                        if (!schema.get("ParkingTicket").hasField("status")) {
                            schema.get("ParkingTicket").addField("status", int.class); // type автоматически проинициализируется как 0
                        }

                        if (!schema.get("ParkingTicket").hasField("ticketBuyTimestamp")) {
                            schema.get("ParkingTicket").addField("ticketBuyTimestamp", long.class); // type автоматически проинициализируется как 0
                        }

                        // City isFavorite field

                        if (!schema.get("City").hasField("isFavorite")) {
                            // Each City field is checked on its own, so a file that has only some
                            // of them gets just the missing ones.
                            schema.get("City").addField("isFavorite", boolean.class);
                        }

                        if (!schema.get("City").hasField("description")) {
                            schema.get("City").addField("description", String.class);
                        }

                        if (!schema.get("City").hasField("deactivated")) {
                            schema.get("City").addField("deactivated", boolean.class);
                        }


                    }
                })

                .build());
    }

    /**
     * Lets code without its own Context reach the application context that onCreate keeps in the
     * static field.
     */
    public static Context getAppContext() {
        if(context == null) {
            context = getAppContext();
        }
        return context;
    }
}
