// Injected into every proxied page and frame: reports each video source and iframe of the page to
// the app (mSnifferWeb.addVideoSrc / addIframeSrc), also those added or changed later.
(function () {
    if (!window.mSnifferWeb) {
        return;
    }
    var seen = {};

    function absolute(url) {
        var a = document.createElement('a');
        a.href = url;
        return a.href;
    }

    function report(kind, url) {
        if (!url) {
            return;
        }
        url = absolute(url);
        if (seen[kind + url]) {
            return;
        }
        seen[kind + url] = true;
        if (kind === 'video') {
            mSnifferWeb.addVideoSrc(url);
        } else {
            mSnifferWeb.addIframeSrc(url);
        }
    }

    function scan() {
        var videos = document.getElementsByTagName('video');
        for (var i = 0; i < videos.length; i++) {
            report('video', videos[i].currentSrc || videos[i].getAttribute('src'));
            var sources = videos[i].getElementsByTagName('source');
            for (var j = 0; j < sources.length; j++) {
                report('video', sources[j].getAttribute('src'));
            }
        }
        var iframes = document.getElementsByTagName('iframe');
        for (var k = 0; k < iframes.length; k++) {
            report('iframe', iframes[k].getAttribute('src'));
        }
    }

    new MutationObserver(scan).observe(document, {childList: true, subtree: true, attributes: true, attributeFilter: ['src']});
    // a source chosen by the player script itself shows up when the video starts loading it
    document.addEventListener('loadstart', scan, true);
    document.addEventListener('DOMContentLoaded', scan);
    scan();
})();
