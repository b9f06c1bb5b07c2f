/*
 * Gives screens lifecycle-aware access to level and game data by forwarding every call to one
 * MyRepository, built from the Application in the constructor. The level and game lists come back
 * as LiveData for observing. The other methods return plain values or apply updates straight
 * through the repository, and whatever threading those calls need is left to the repository.
 */
package com.fenvinix.hadslogo.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.fenvinix.hadslogo.model.MyRepository;
import com.fenvinix.hadslogo.model.entity.Game;
import com.fenvinix.hadslogo.model.entity.Level;

import java.util.List;

/**
 * Operation_Database :
 */
public class MyViewModel extends AndroidViewModel {

    public static final String TAG = "MyViewModel";

    /**
     * Created once per ViewModel with the Application context, so it lives as long as this object
     * across configuration changes.
     */
    private MyRepository myRepository;

    public MyViewModel(@NonNull Application application) {
        super(application);

        myRepository = new MyRepository(application);
    }

    public LiveData<List<Level>> getAllLevels(){
        return myRepository.getAllLevels();
    }

    public LiveData<List<Game>> getAllGames(int levelId){
        return myRepository.getAllGames(levelId);
    }

    public void updateGameSolved(int gameId){
        myRepository.updateGameSolved(gameId);
    }

    public void updateLevelGameSolved(int levelId){
        myRepository.updateLevelGameSolved(levelId);
    }

    public Game getNextGame(int levelId){
        return myRepository.getNextGame(levelId);
    }

    public int isLevelSolved(int levelId){ return myRepository.isLevelSolved(levelId);}

    public void unlockLevel(int levelId){
        myRepository.unlockLevel(levelId);
    }

    public int getLevelGamesSolved(int levelId){
        return myRepository.getLevelGamesSolved(levelId);
    }
}
