// Injected into every proxied page and frame. The app's full-screen overlay (VideoView) calls the
// two native_call_ functions below: a double tap plays or pauses the page's video, a swipe seeks it by n seconds.
function findVideo() {
    var video = document.querySelector('video');
    if (video) {
        return video;
    }
    // the video may sit in a frame of the same origin
    for (var i = 0; i < window.frames.length; i++) {
        try {
            video = window.frames[i].document.querySelector('video');
            if (video) {
                return video;
            }
        } catch (e) {
        }
    }
    return null;
}

function native_call_pause_or_play() {
    var video = findVideo();
    if (!video) {
        return;
    }
    if (video.paused) {
        video.play();
    } else {
        video.pause();
    }
}

function native_call_change_video_seek(seconds) {
    var video = findVideo();
    if (!video) {
        return;
    }
    var time = video.currentTime + seconds;
    if (video.duration && time > video.duration) {
        time = video.duration;
    }
    video.currentTime = time < 0 ? 0 : time;
}
