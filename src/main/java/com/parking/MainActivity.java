package com.parking;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.parking.gui.cards.CardsActivity;
import com.parking.gui.findMyCar.CarPositionActivity;
import com.parking.gui.login.LoginActivity;
import com.parking.gui.myTickets.MyTicketsActivity;
import com.parking.gui.settings.SettingsActivity;
import com.parking.gui.tickets.BuyTicketActivity;
import com.parking.gui.tickets.ITicketSelectedInterface;
import com.parking.gui.tickets.TicketsActivity;
import com.parking.manager.ApplicationManager;
import com.parking.model.City;
import com.parking.model.ParkingTicket;
import com.parking.model.Ticket;

import io.realm.RealmObject;

/**
 * Main screen. Hosts HomeFragment, or the my-tickets fragment on top of it, and its menu opens the
 * other screens. Taps on tickets in either fragment's list arrive here.
 */
public class MainActivity extends AppCompatActivity implements ITicketSelectedInterface {

    private static final int REQUEST_LOCATION_PERMISSION = 1;
    private static final String TAG_HOME = "home";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // After a recreation the fragment manager restores the fragments itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new HomeFragment(), TAG_HOME)
                    .commit();
        }

        // Both are asked for together; newer systems ignore a request for the fine one alone.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The login state may have changed on another screen.
        invalidateOptionsMenu();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_LOCATION_PERMISSION)
            return;

        boolean granted = false;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])) {
                granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }

        if (granted) {
            ApplicationManager.getInstance().createLocationRequest();
        } else {
            // No location will ever arrive, so the home screen shows "gps not allowed".
            Fragment home = getSupportFragmentManager().findFragmentByTag(TAG_HOME);
            if (home instanceof HomeFragment) {
                ((HomeFragment) home).locationChanged(null);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean loggedIn = ApplicationManager.getInstance().isLoggedIn();
        menu.findItem(R.id.action_login).setVisible(!loggedIn);
        menu.findItem(R.id.action_logout).setVisible(loggedIn);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_tickets) {
            openScreen(TicketsActivity.class);
            return true;
        } else if (id == R.id.action_my_tickets) {
            showMyTickets();
            return true;
        } else if (id == R.id.action_cards) {
            openScreen(CardsActivity.class);
            return true;
        } else if (id == R.id.action_settings) {
            openScreen(SettingsActivity.class);
            return true;
        } else if (id == R.id.action_login) {
            openScreen(LoginActivity.class);
            return true;
        } else if (id == R.id.action_logout) {
            logout();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void openScreen(Class<?> screen) {
        startActivity(new Intent(this, screen));
        overridePendingTransition(R.anim.transition_left_in, R.anim.transition_out);
    }

    private void showMyTickets() {
        // Already shown: a second entry would only make Back stop here twice.
        if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyTicketsActivity)
            return;

        // On the back stack, so Back returns to the home fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, MyTicketsActivity.newInstance())
                .addToBackStack(null)
                .commit();
    }

    private void logout() {
        ApplicationManager.getInstance().logout();

        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
        if (shown instanceof HomeFragment) {
            ((HomeFragment) shown).logout();
        } else if (shown instanceof MyTicketsActivity) {
            ((MyTicketsActivity) shown).logout();
        }
        invalidateOptionsMenu();
    }

    @Override
    public void onItemSelected(RealmObject object) {
        if (object instanceof Ticket) {
            Intent intent = new Intent(this, BuyTicketActivity.class);
            intent.putExtra("id", ((Ticket) object).realmGet$id());
            startActivity(intent);
            overridePendingTransition(R.anim.transition_left_in, R.anim.transition_out);
        } else if (object instanceof ParkingTicket) {
            ParkingTicket parkingTicket = (ParkingTicket) object;
            Intent intent;
            if (parkingTicket.mapAction) {
                // The flag stays on the object, so it is cleared for the next plain tap.
                parkingTicket.mapAction = false;
                intent = new Intent(this, CarPositionActivity.class);
                intent.putExtra("findByTicket", true);
                intent.putExtra("id", parkingTicket.realmGet$id());
            } else {
                // The extend/cancel screen: "id" is the tariff ticket, "tid" the bought one.
                intent = new Intent(this, BuyTicketActivity.class);
                intent.putExtra("id", parkingTicket.realmGet$ticketId());
                intent.putExtra("tid", parkingTicket.realmGet$id());
                intent.putExtra("status", parkingTicket.realmGet$status());
                intent.putExtra("currentPrice", parkingTicket.realmGet$price());
                intent.putExtra("timestamp", parkingTicket.realmGet$ticketBuyTimestamp());
                intent.putExtra("validFrom", parkingTicket.realmGet$validFrom());
                intent.putExtra("pn", parkingTicket.realmGet$pn());
                intent.putExtra("rebuy", true);
                intent.putExtra("validTo", parkingTicket.realmGet$validTo());
                intent.putExtra("isAllDayTicket", parkingTicket.realmGet$isAllDayTicket());
            }
            startActivity(intent);
            overridePendingTransition(R.anim.transition_left_in, R.anim.transition_out);
        }
    }

    @Override
    public void cityFavoriteToggled(City city) {
    }
}
