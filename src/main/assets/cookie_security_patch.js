// Cookies that the ad script writes are marked Secure and SameSite=None, which the web view
// needs to keep them in a third-party frame.
(function () {
    var descriptor = Object.getOwnPropertyDescriptor(Document.prototype, 'cookie');
    if (!descriptor || !descriptor.set) return;
    Object.defineProperty(document, 'cookie', {
        configurable: true,
        get: function () { return descriptor.get.call(document); },
        set: function (value) {
            if (!/;\s*samesite=/i.test(value)) value += '; SameSite=None';
            if (!/;\s*secure/i.test(value)) value += '; Secure';
            descriptor.set.call(document, value);
        }
    });
})();
