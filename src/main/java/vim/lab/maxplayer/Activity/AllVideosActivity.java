/*
 * Full-screen host that starts AppService and shows one of four list fragments in R.id.container.
 * onCreate reads the int extra "value" into fragmentType, selectFragment maps it to a fragment,
 * and replaceFragment commits the swap.
 */
package vim.lab.maxplayer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import vim.lab.maxplayer.Controller.service.AppService;
import vim.lab.maxplayer.fragment.MainCategoriesFragment;
import vim.lab.maxplayer.fragment.FavoriteFragment;
import vim.lab.maxplayer.fragment.LastViewFragment;
import vim.lab.maxplayer.fragment.AllVideosFragment;
import vim.lab.maxvideoplayer.R;

public class AllVideosActivity extends FragmentActivity {


    Fragment fragment = null;
    int fragmentType;

    private void selectFragment() {

        // 0 gives AllVideosFragment and 1 to 3 the other three; any other value leaves fragment
        // null on this first call, so the container stays empty.
        switch (fragmentType) {
            case 0:
                fragment = new AllVideosFragment();
                break;
            case 1:
                fragment = new MainCategoriesFragment();
                break;
            case 2:
                fragment = new LastViewFragment();
                break;
            case 3:
                fragment = new FavoriteFragment();
                break;
        }
        replaceFragment(fragment);
    }

    protected void replaceFragment(Fragment fragment) {
        // A null fragment is skipped, so an unmatched type commits no transaction.
        if (fragment != null)
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams. FLAG_FULLSCREEN);
        setContentView(R.layout.activity_all_video);

        startService(new Intent(this , AppService.class));

        Intent i = getIntent();
        // A missing extra defaults to 0, the AllVideosFragment case.
        fragmentType = i.getIntExtra("value",0);
        selectFragment();

    }

}
