/*
 * Carries the kind of failure a worker passes to WorkerListener.onError; the type stays null until
 * setErrorType is called.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * 動画広告のエラー
 */
public class AdfurikunMovieError {

    public enum MovieErrorType {
        NO_AD,
        PLAYER_ITEM_PLAY_FAILURE
    }

    private MovieErrorType errorType;

    public MovieErrorType getErrorType() {
        return errorType;
    }

    public void setErrorType(MovieErrorType errorType) {
        this.errorType = errorType;
    }
}
