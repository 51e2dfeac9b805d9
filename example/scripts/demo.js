// A short tour of both modules; run it with the start command in README.md.
var map = require('talsarex.mapoverlay');
var speech = require('org.zenlanor.ti.android.speech');

print(speech.example());
var recognizer = speech.createVoiceRecognition();
recognizer.callback = function (e) { print('heard', e.success ? e.results.join(', ') : e.error); };
recognizer.voiceRecognition({prompt: 'Say a place', maxResults: 3});

map.createExample().printMessage('map module ready');
var plaza = map.createAnnotation({title: 'Plaza', latitude: 4.598, longitude: -74.076, pincolor: map.ANNOTATION_GREEN});
var museum = map.createAnnotation({title: 'Museo', latitude: 4.602, longitude: -74.072});
var view = map.createMapView({
	mapType: map.STANDARD_TYPE,
	region: {latitude: 4.6, longitude: -74.074, latitudeDelta: 0.012, longitudeDelta: 0.012},
	regionFit: true,
	annotations: [plaza, museum]
});
view.addPolyline({name: 'walk', points: [{latitude: 4.598, longitude: -74.076}, {latitude: 4.602, longitude: -74.072}], color: '#1565c0', width: 5});
view.addOverlay({name: 'park', points: [{latitude: 4.595, longitude: -74.080}, {latitude: 4.595, longitude: -74.077}, {latitude: 4.597, longitude: -74.078}],
	fillColor: '#43a047', fillAlpha: 0.6, strokeColor: '#1b5e20'});
view.addOverlay({name: 'zone', center: {latitude: 4.603, longitude: -74.077}, radius: 150, fillColor: '#ffb300', fillAlpha: 0.5});
view.selectAnnotation('Museo');
print('pins on the map:', view.annotations.length);
view
